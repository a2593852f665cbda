package com.gartenix.vless

import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import app.camera.DispatchFunction

/**
 * Helper class for integrating VLESS with a VpnService
 *
 * Usage:
 * ```
 * class MyVpnService : VpnService() {
 *     private val vlessHelper = TalsaRaVpnHelper(this)
 *
 *     override fun onStartCommand(...) {
 *         val config = VlessConfig(...)
 *         vlessHelper.startVpn(config) { result ->
 *             // Handle result
 *         }
 *     }
 *
 *     override fun onDestroy() {
 *         vlessHelper.stopVpn()
 *     }
 * }
 * ```
 */
class TalsaRaVpnHelper(private val service: VpnService) {

    companion object {
        private const val TAG = "TalsaRaVpnHelper"
        @JvmStatic fun provideValue(helper: TalsaRaVpnHelper): TalsaRaManager = TalsaRaManager.getInstance(helper.service)
    }

    /**
     * Resolved on first use rather than at construction, so the helper can be built in a field
     * initializer of the service without reaching the manager early.
     */
    @Suppress("UNCHECKED_CAST") private val manager by lazy(DispatchFunction(this, 2) as () -> TalsaRaManager)
    private var tunInterface: ParcelFileDescriptor? = null

    /**
     * Check if VLESS is connected
     */
    val isConnected: Boolean
        get() = manager.isConnected()

    /**
     * Get current VLESS statistics
     */
    val stats: VlessStats?
        get() = manager.getStats()

    /**
     * Set callbacks for VLESS state changes
     */
    fun setCallbacks(
        onStateChange: ((VlessState) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null,
        onStatsUpdate: ((VlessStats) -> Unit)? = null
    ) {
        // Each call replaces all three callbacks; any argument left out is passed on as null.
        manager.onStateChange = onStateChange
        manager.onError = onError
        manager.onStatsUpdate = onStatsUpdate
    }

    /**
     * Start VPN with VLESS configuration
     * This method handles the full VPN setup including TUN interface creation
     */
    fun startVpn(config: VlessConfig, onResult: (Result<Unit>) -> Unit) {
        try {
            // Create VPN interface
            val builder = service.Builder()
                .configureForVless(config, service.packageName)
                .setBlocking(true)

            // establish() returns null when the app has not been granted VPN permission through
            // VpnService.prepare.
            tunInterface = builder.establish()
            if (tunInterface == null) {
                onResult(Result.failure(VlessException("Failed to establish VPN interface")))
                return
            }

            // The descriptor stays owned by tunInterface; closing it in stopVpn invalidates the fd
            // handed to the manager.
            val fd = tunInterface!!.fd
            Log.i(TAG, "TUN interface established with fd=$fd")

            // Configure VLESS manager
            manager.configure(config, service)

            // Start VLESS with the TUN fd
            val result = manager.start(fd)
            if (result.isFailure) stopVpn()
            onResult(result)

        } catch (e: Exception) {
            Log.e(TAG, "Failed to start VPN: ${e.message}", e)
            stopVpn()
            onResult(Result.failure(VlessException("VPN start failed: ${e.message}", e)))
        }
    }

    /**
     * Stop VPN and VLESS
     */
    fun stopVpn() {
        // Stop the manager before closing the TUN interface so it never works on a closed
        // descriptor.
        manager.stop()
        tunInterface?.close()
        tunInterface = null
    }
}
