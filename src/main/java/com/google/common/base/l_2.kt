/*
 * Bundles many unrelated adapters in one class: the wrapped object c and the integer tag a_3, both
 * fixed by the chosen constructor, decide which interface methods make sense for an instance.
 * Content info flows from a tag-3 builder, through the setters, into build(), which wraps the
 * finished ContentInfo in a tag-4 instance that the getters read. Menu callbacks forward to an
 * ActionPresenter, ActionMenuView or CascadingPopup held in c, and onFailure tears down camera
 * capture sessions. Each method casts c to the type it needs, so calling one on an instance built
 * for another role throws ClassCastException. The companion object adds static helpers for
 * dynamic-range lookup and network transport labels.
 */
package com.google.common.base

import actionbar.ToolbarMenuClicker
import android.content.ClipData
import android.content.ClipDescription
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.ContentInfo
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.core.impl.V_2
import androidx.datastore.core.d_2
import androidx.datastore.core.e_2
import camera2compat.CameraDeviceApi28
import camera2compat.CameraDeviceBase
import camera2compat.CaptureSessionApi28
import camera2compat.CharacteristicsCompat
import camera2compat.HandlerExecutor
import checks.Checks
import com.google.firebase.datastorage.JavaDataStorage
import com.google.firebase.datastorage.a_2
import compat.CompatWrapper
import compat.QuirkSet
import contentapi.ContentInfoApi
import contentinfo.ContentBuilder
import contentinfo.ContentCompat
import contentinfo.ContentInfoHolder
import dynamicrange.DynamicRangeDefaults
import dynamicrange.ProfilesDynamicRanges
import futures.ResultCallback
import inputcontent.InputContentApi25
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CancellationException
import logging.CameraLogger
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel
import menu.PresenterCallback
import menu.ShownMenu
import menu.SubMenuModel
import menu.SubMenuOpenRunnable
import quirks.DeviceQuirks
import session.CaptureSessionController
import session.SynchronizedSession
import support.InputContentFallback
import textview.TextViewHelper
import widget.ActionPresenter
import widget.IntEventListener
import widget.MenuHoverListener
import widget.ToolbarMenuItemClickListener

open class l_2(
    @JvmField val c: Any?,
    @JvmField val a_3: Int
) : ContentBuilder, ContentCompat, MenuHoverListener, PresenterCallback, MenuCallback, IntEventListener,
    e_2, ResultCallback {

    /**
     * Tag 14 holds an a_2, which b reads to reach its data store.
     */
    constructor(produceNewData: a_2) : this(produceNewData, 14)

    /**
     * Tag 17 expects c to be a CaptureSessionController, and every other tag expects a
     * SynchronizedSession.
     */
    override fun onFailure(e: Throwable) {
        when (a_3) {
            17 -> {
                val session = c as CaptureSessionController
                synchronized(session.lock) {
                    session.opener.stop()
                    val ordinal = session.state.ordinal
                    // The opener is stopped in every case, but only states with ordinal 4, 5 or 6
                    // are closed. A CancellationException skips the warning and the close, so a
                    // cancelled open fails silently.
                    if ((ordinal == 4 || ordinal == 5 || ordinal == 6) && e !is CancellationException) {
                        CameraLogger.warn(
                            "CaptureSession",
                            "Opening session with fail " + session.state,
                            e
                        )
                        session.finishClose()
                    }
                }
            }

            else -> {
                val session = c as SynchronizedSession
                synchronized(session.lock) {
                    session.deferrableSurfaces?.let { list ->
                        for (each in list) {
                            (each as V_2).b()
                        }
                        // The list is nulled after its surfaces are released, so the let block,
                        // and with it the release, does not run again on a later failure.
                        session.deferrableSurfaces = null
                    }
                }
                session.closeTracker.markClosed()
                val manager = session.repository
                // Walks the repository's list in order and closes every entry that comes before
                // this session, stopping when it reaches it. If the session is not in the list,
                // every entry is closed.
                for (entry in manager.e() as List<*>) {
                    val inactive = entry as SynchronizedSession
                    if (inactive === session) {
                        break
                    }
                    synchronized(inactive.lock) {
                        inactive.deferrableSurfaces?.let { list ->
                            for (each in list) {
                                (each as V_2).b()
                            }
                            inactive.deferrableSurfaces = null
                        }
                    }
                    inactive.closeTracker.markClosed()
                }
                // The session is removed from the manager's set under the manager's own lock,
                // after its own lock has been released.
                synchronized(manager.c) {
                    @Suppress("UNCHECKED_CAST")
                    (manager.f as LinkedHashSet<Any?>).remove(session)
                }
            }
        }
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        // Closing a submenu closes the whole root menu of its parent before the presenter's
        // callback is told.
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        val cb = (c as ActionPresenter).callback
        if (cb != null) {
            cb.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    constructor(q: QuirkSet) : this(
        q.get(CaptureSessionOnClosedNotCalledQuirk::class.java) as CaptureSessionOnClosedNotCalledQuirk?,
        26
    )

    /**
     * Passes the wrapped a_2's c and the transaction to JavaDataStorage.b and returns its result
     * unchanged.
     */
    override fun b(tx: d_2): Any? {
        return JavaDataStorage.b((c as a_2).c, tx)
    }

    override fun build(): ContentInfoHolder {
        // The finished ContentInfo is wrapped in a new tag-4 instance, so the getters below work
        // on the result rather than on this builder.
        return ContentInfoHolder(l_2((c as ContentInfo.Builder).build()))
    }

    override fun getClip(): ClipData {
        return (c as ContentInfo).clip
    }

    override fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel) {
        val popup = c as CascadingPopup
        // Cancels every pending submenu open, whichever menu posted it, before a new one may be
        // scheduled.
        popup.handler.removeCallbacksAndMessages(null)
        val items = popup.shownMenus
        val index = items.indexOfFirst { (it as ShownMenu).menu === menu }
        // A menu not among the shown menus schedules nothing, although the pending opens were
        // already cleared above.
        if (index == -1) return

        // The menu shown right after the hovered one is passed on, or null when the hovered menu
        // is the last one.
        val rest = if (index + 1 < items.size) items[index + 1] as ShownMenu else null
        val nextMenu = SubMenuOpenRunnable(this, rest, item, menu)
        // The open runs 200 ms from now. For example, hovering at uptime 1000 runs it at 1200
        // unless a hover exit for the same menu, or another hover enter, cancels it first.
        val delay = SystemClock.uptimeMillis() + 200L
        // The menu is used as the message token so that onItemHoverExit can cancel just this
        // menu's pending open.
        popup.handler.postAtTime(nextMenu, menu, delay)
    }

    override fun onMenuModeChange(menu: MenuModel) {
        val popup = (c as ActionMenuView).l0
        popup?.onMenuModeChange(menu)
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val manager = c as ActionPresenter
        // Asking to open the presenter's own root menu returns false, and so does having no
        // callback.
        if (menu === manager.menu) return false

        return manager.callback?.onOpenSubMenu(menu) ?: false
    }

    override fun setLinkUri(uri: Uri) {
        ContentInfoApi.setLinkUri(c as ContentInfo.Builder, uri)
    }

    override fun getSource(): Int {
        return (c as ContentInfo).source
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(c as ContentInfo.Builder, flags)
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // Returns true as soon as one handler consumes the item. The toolbar's w0 is asked first,
        // then the action bar's window callback through y0 with 0 as the first argument, and false
        // is returned when neither handles it or no callback is set.
        val callback = (c as ActionMenuView).q0
        if (callback != null) {
            val toolbar = (callback as ToolbarMenuItemClickListener).toolbar
            // Menu host first, then the toolbar's item click listener
            if (toolbar.w0.a(item)) return true
            val listener = toolbar.y0
            if (listener != null &&
                (listener as ToolbarMenuClicker).actionBar.windowCallback.callback.onMenuItemSelected(0, item)
            ) return true
        }
        return false
    }

    override fun onEvent(value: Int) {
        // Intentionally empty
    }

    override fun onItemHoverExit(menu: MenuModel, item: MenuItemModel) {
        val popup = c as CascadingPopup
        // Cancels only the pending open posted with this menu as its token, leaving other menus'
        // opens queued.
        popup.handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Tag 19. On API 28 and later the session is wrapped without an executor, and below that the
     * handler is wrapped in a HandlerExecutor.
     */
    constructor(session: CameraCaptureSession, handler: Handler) : this(
        if (Build.VERSION.SDK_INT >= 28)
            CaptureSessionApi28(session, null)
        else
            CompatWrapper(session, HandlerExecutor(handler)),
        19
    )

    override fun getFlags(): Int {
        return (c as ContentInfo).flags
    }

    override fun getContentInfo(): ContentInfo {
        return c as ContentInfo
    }

    override fun onEventEnd(value: Int) {
        // Intentionally empty
    }

    override fun onSuccess(o: Any?) {
        when (a_3) {
            17 -> {
                // no-op
            }

            else -> {
                // no-op
            }
        }
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoApi.setExtras(c as ContentInfo.Builder, bundle)
    }

    /**
     * Only tag 4 prints its ContentInfo, and every other tag falls back to the default Object
     * string.
     */
    override fun toString(): String {
        return when (a_3) {
            4 -> {
                val content = (c as ContentInfo)
                "ContentInfoCompat{$content}"
            }

            else -> {
                // Fallback
                super.toString()
            }
        }
    }

    /**
     * Kind 25 looks up ExtraSupportedSurfaceCombinationsQuirk and any other kind looks up
     * SmallDisplaySizeQuirk. Either lookup may give null when the device has no such quirk, and
     * kind becomes the tag.
     */
    constructor(kind: Int) : this(
        when (kind) {
            25 -> DeviceQuirks.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java) as ExtraSupportedSurfaceCombinationsQuirk?
            else -> DeviceQuirks.quirks.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
        },
        kind
    )

    /**
     * Tag 21. A null device fails at once on API 28 and later through requireNonNull, while the
     * older path passes it on as is.
     */
    constructor(dev: CameraDevice, handler: Handler) : this(
        if (Build.VERSION.SDK_INT >= 28)
            CameraDeviceApi28(Objects.requireNonNull(dev), null)
        else
            CameraDeviceBase(dev, HandlerExecutor(handler)),
        21
    )

    /**
     * Tag 6. InputContentApi25 is used on API 25 and later, and below that a fallback that takes
     * an extra 27 argument.
     */
    constructor(uri: Uri, description: ClipDescription, uri1: Uri) : this(
        if (Build.VERSION.SDK_INT >= 25)
            InputContentApi25(uri, description, uri1)
        else
            InputContentFallback(uri, description, uri1, 27),
        6
    )

    constructor(textView: TextView) : this(
        TextViewHelper(textView),
        16
    )

    constructor(editText: EditText) : this(
        CompatWrapper(editText),
        15
    )

    /**
     * Tag 4 instances answer the getters and toString by reading this ContentInfo.
     */
    constructor(info: ContentInfo) : this(info, 4)

    /**
     * Tag 3 holds a ContentInfo.Builder, which setLinkUri, setFlags, setExtras and build cast c
     * to.
     */
    constructor(data: ClipData, source: Int) : this(ContentInfoApi.newBuilder(data, source), 3)

    companion object {

        @JvmStatic
        fun o(characteristics: CharacteristicsCompat): l_2 {
            var result: l_2? = null
            if (Build.VERSION.SDK_INT >= 33) {
                val profiles = characteristics.get(
                    CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES
                ) as DynamicRangeProfiles?
                if (profiles != null) {
                    Checks.checkArgument(Build.VERSION.SDK_INT >= 33,
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.")
                    result = l_2(ProfilesDynamicRanges(profiles), 23)
                }
            }
            return result ?: DynamicRangeDefaults.defaultRanges
        }

        @JvmStatic
        fun p(caps: NetworkCapabilities?): ArrayList<String?> {
            val out = ArrayList<String?>()
            // Null caps, or caps without capability 12, are reported only as none, whatever
            // transports they list.
            if (caps == null || !caps.hasCapability(12)) {
                out.add("none")
            } else {
                // Transports 1 and 5 both map to a single wifi label, so having both still adds it
                // only once.
                if (caps.hasTransport(1) || caps.hasTransport(5)) out.add("wifi")
                if (caps.hasTransport(3)) out.add("ethernet")
                if (caps.hasTransport(4)) out.add("vpn")
                if (caps.hasTransport(0)) out.add("mobile")
                if (caps.hasTransport(2)) out.add("bluetooth")
                // Capability 12 is always present on this branch, so a network with none of the
                // listed transports is labelled other.
                if (out.isEmpty() && caps.hasCapability(12)) out.add("other")
                if (out.isEmpty()) out.add("none")
            }
            return out
        }
    }
}
