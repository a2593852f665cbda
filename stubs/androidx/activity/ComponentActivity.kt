// Stand-in for androidx.activity.ComponentActivity (AndroidX Activity AAR): only the back-invoker hook the glue calls.
package androidx.activity

open class ComponentActivity : android.app.Activity() {
    companion object {
        @JvmStatic
        fun addObserverForBackInvoker(activity: ComponentActivity, dispatcher: OnBackPressedDispatcher) {}
    }
}
