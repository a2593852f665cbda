// Stand-in for androidx.activity.m_2 (R8 name, AndroidX Activity AAR): ComponentActivity's activity-result registry.
package androidx.activity

open class m_2 : app.result.ResultRegistry()
