// Stand-in for appcompat's ToolbarActionBar menu-item click path (renamed package actionbar).
package actionbar

import android.view.Window

interface ToolbarMenuClicker {
    val actionBar: ActionBar

    interface ActionBar {
        val windowCallback: WindowCallback
    }

    interface WindowCallback {
        val callback: Window.Callback
    }
}
