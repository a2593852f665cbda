// Stand-in for androidx.appcompat.widget.ActionMenuView (AppCompat AAR, R8-renamed fields l0/q0).
package androidx.appcompat.widget

import menu.MenuCallback

open class ActionMenuView {
    @JvmField var l0: MenuCallback? = null
    @JvmField var q0: Any? = null
}
