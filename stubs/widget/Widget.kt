// Stand-in for appcompat's widget internals (renamed package widget): only what the glue calls.
package widget

import android.view.MenuItem
import menu.MenuItemModel
import menu.MenuModel
import menu.PresenterCallback

abstract class ActionPresenter {
    abstract val menu: MenuModel?
    abstract val callback: PresenterCallback?
}

interface IntEventListener {
    fun onEvent(value: Int)
    fun onEventEnd(value: Int)
}

interface MenuHoverListener {
    fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel)
    fun onItemHoverExit(menu: MenuModel, item: MenuItemModel)
}

interface ToolbarMenuItemClickListener {
    val toolbar: Toolbar

    interface Toolbar {
        val w0: MenuHost
        val y0: Any?
    }

    fun interface MenuHost {
        fun a(item: MenuItem): Boolean
    }
}
