// Stand-in for androidx.activity.OnBackPressedDispatcher (AndroidX Activity AAR): type only.
package androidx.activity

class OnBackPressedDispatcher
