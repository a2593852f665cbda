// Stand-ins for androidx.window.core (AndroidX window AAR): VerificationMode and the R8-named d_2/e_2; compile level only.
package androidx.window.core

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass
import windowing.LayoutInfoConsumer

enum class VerificationMode {
    LOG,
    QUIET,
}

class d_2(kClass: KClass<*>, consumer: LayoutInfoConsumer) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? =
        throw UnsupportedOperationException("stand-in")
}

class e_2(method: Method, tracker: Any, proxy: Any)
