// Stand-in for appcompat's menu internals (renamed package menu): only what the glue calls.
package menu

import android.os.Handler
import android.view.MenuItem

interface MenuModel {
    fun rootMenu(): MenuModel
    fun close(closeAllMenus: Boolean)
}

interface SubMenuModel : MenuModel {
    val parentMenu: MenuModel
}

interface MenuItemModel

interface MenuCallback {
    fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean
    fun onMenuModeChange(menu: MenuModel)
}

interface PresenterCallback {
    fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean)
    fun onOpenSubMenu(menu: MenuModel): Boolean
}

abstract class CascadingPopup {
    abstract val handler: Handler
    abstract val shownMenus: List<*>
}

abstract class ShownMenu {
    abstract val menu: MenuModel?
}

class SubMenuOpenRunnable(
    listener: Any?,
    next: ShownMenu?,
    item: MenuItemModel,
    menu: MenuModel
) : Runnable {
    /**
     * Does nothing here; appcompat's cascading-menu runnable closes the next menu and opens the
     * item's submenu.
     */
    override fun run() {}
}
