// Stand-in for the gomobile proxy talsara.Config (the Go engine's config struct), a type the talsara proxies take; no member is called.
package talsara;

public final class Config {
}
