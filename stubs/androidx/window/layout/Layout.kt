// Stand-in for androidx.window.layout.q_2 (R8 name, AndroidX window AAR) with its instance a.
package androidx.window.layout

class q_2 private constructor() {
    companion object {
        @JvmField val a = q_2()
    }
}
