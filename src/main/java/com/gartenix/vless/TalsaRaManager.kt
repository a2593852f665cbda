/*
 * Wraps the static Talsara library for one VPN tunnel. Companion helpers fetch JSON lists and
 * profiles and parse them with Gson, returning empty lists, null or built-in defaults when that
 * fails. An instance comes from getInstance and must get a config and service through configure;
 * start or startWithRegion then sends the config as JSON and treats an empty returned string as
 * success. After a successful start, a coroutine polls stats about once a second and passes them
 * to the callbacks on the main thread until stop clears isRunning or cancels the job. destroy
 * stops the tunnel, cancels the scope and clears the singleton.
 */
package com.gartenix.vless

import android.content.Context
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talsara.Talsara
import java.io.IOException
import kotlin.Result
import kotlin.Throws

/**
 * Manager class for TalsaRa TLS mimicry VPN functionality
 */
class TalsaRaManager(private val context: Context) {

    companion object {
        private const val TAG = "TalsaRaManager"

        @Volatile
        private var instance: TalsaRaManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the manager exists, and
         * the second check inside synchronized keeps two threads from each building one. Only the
         * application context is kept, and the context argument of later calls is ignored.
         */
        fun getInstance(context: Context): TalsaRaManager {
            return instance ?: synchronized(this) {
                instance ?: TalsaRaManager(context.applicationContext).also {
                    instance = it
                }
            }
        }

        /**
         * Get list of all available mimicry profiles
         */
        fun getAllMimicryProfiles(): List<String> {
            return try {
                val json = Talsara.getAllMimicryProfileNames()
                // Gson returns null for empty or "null" JSON, hence the fallback to an empty list;
                // malformed JSON throws and ends in the catch.
                Gson().fromJson(json, Array<String>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to get mimicry profiles: ${e.message}")
                emptyList()
            }
        }

        /**
         * Get list of supported regions
         */
        fun getSupportedRegions(): List<String> {
            return try {
                val json = Talsara.getSupportedRegions()
                Gson().fromJson(json, Array<String>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to get regions: ${e.message}")
                emptyList()
            }
        }

        /**
         * Get recommended SNIs for a region
         */
        fun getRecommendedSNIs(region: String): List<String> {
            return try {
                val json = Talsara.getRecommendedSNIsForRegion(region)
                Gson().fromJson(json, Array<String>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to get SNIs: ${e.message}")
                emptyList()
            }
        }

        /**
         * Get region profile info
         */
        fun getRegionProfile(region: String): RegionProfile? {
            return try {
                val json = Talsara.getRegionProfileInfo(region)
                // Unlike the list helpers, a null from Gson is passed through, so callers get null
                // both on failure and on an empty result.
                Gson().fromJson(json, RegionProfile::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to get region profile: ${e.message}")
                null
            }
        }

        /**
         * Get available obfuscation levels
         */
        fun getObfuscationLevels(): List<String> {
            return try {
                val json = Talsara.getObfuscationLevels()
                // When the library returns nothing or throws, this fixed list is returned instead
                // of an empty one, and nothing is logged.
                Gson().fromJson(json, Array<String>::class.java)?.toList() ?: listOf("none", "light", "medium", "heavy", "paranoid")
            } catch (e: Exception) {
                listOf("none", "light", "medium", "heavy", "paranoid")
            }
        }

        /**
         * Get available timing patterns
         */
        fun getTimingPatterns(): List<String> {
            return try {
                val json = Talsara.getTimingPatterns()
                Gson().fromJson(json, Array<String>::class.java)?.toList() ?: listOf("none", "subtle", "natural", "paranoid")
            } catch (e: Exception) {
                listOf("none", "subtle", "natural", "paranoid")
            }
        }
    }

    private val gson = Gson()

    // State tracking
    private var config: VlessConfig? = null
    private var vpnService: VpnService? = null
    private var tunInterface: ParcelFileDescriptor? = null
    /**
     * True only between a successful start and a successful stop of this manager; it is not the
     * library's live connection state, which getState and isConnected read.
     */
    private var isRunning: Boolean = false

    // Callbacks
    var onStateChange: ((VlessState) -> Unit)? = null
    var onStatsUpdate: ((VlessStats) -> Unit)? = null
    var onError: ((Exception) -> Unit)? = null

    // Coroutine scope
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the single polling job started by startStateMonitor; the SupervisorJob keeps one
     * failed child from cancelling the whole scope.
     */
    private var stateMonitorJob: Job? = null

    /**
     * Configure the manager with VPN parameters
     */
    fun configure(config: VlessConfig, service: VpnService) {
        this.config = config
        this.vpnService = service
    }

    /**
     * Start the VLESS tunnel with TUN file descriptor
     */
    fun start(tunFd: Int): Result<Unit> {
        // configure must have run first; otherwise nothing is sent to the library.
        val cfg = config ?: return Result.failure(VlessException("Not configured"))

        // The descriptor is written into the stored config object, so a later startWithRegion
        // without an explicit config sends this fd too.
        cfg.tunFd = tunFd
        config = cfg

        val configJson = gson.toJson(cfg)

        Log.i(TAG, "Starting VLESS: server=${cfg.serverAddress}:${cfg.serverPort}, mimicry=${cfg.mimicryType}")

        val error = Talsara.start(configJson)

        return if (error.isEmpty()) {
            isRunning = true
            // CONNECTING is reported at once; the monitor's first poll, made right after launch,
            // then reports the library's own state.
            onStateChange?.invoke(VlessState.CONNECTING)
            startStateMonitor()
            Log.i(TAG, "VLESS started successfully")
            Result.success(Unit)
        } else {
            isRunning = false
            Log.e(TAG, "VLESS start failed: $error")
            Result.failure(VlessException(error))
        }
    }

    /**
     * Start with a region, using the given or the configured settings
     */
    fun startWithRegion(region: String, config: VlessConfig? = null): Result<Unit> {
        // An explicit config wins over the stored one but is not stored, and no tun fd is set
        // here, so the JSON carries whatever fd that config already holds.
        val cfg = config ?: this.config
            ?: return Result.failure(VlessException("Not configured"))

        val configJson = gson.toJson(cfg)

        Log.i(TAG, "Starting VLESS with region: $region")

        val error = Talsara.startWithRegion(region, configJson)

        return if (error.isEmpty()) {
            isRunning = true
            onStateChange?.invoke(VlessState.CONNECTING)
            startStateMonitor()
            Log.i(TAG, "VLESS started with region $region successfully")
            Result.success(Unit)
        } else {
            isRunning = false
            Log.e(TAG, "VLESS start with region failed: $error")
            Result.failure(VlessException(error))
        }
    }

    /**
     * Stop the VLESS tunnel
     */
    fun stop(): Result<Unit> {
        // When isRunning is false, including after a failed start, this returns success without
        // calling the library.
        if (!isRunning) return Result.success(Unit)

        Log.i(TAG, "Stopping VLESS...")

        // The poller is cancelled before the library stop; if that stop then fails, isRunning
        // stays true but no monitor runs until the next start.
        stateMonitorJob?.cancel()
        stateMonitorJob = null

        val error = Talsara.stop()

        return if (error.isEmpty()) {
            isRunning = false
            onStateChange?.invoke(VlessState.DISCONNECTED)
            Log.i(TAG, "VLESS stopped")
            Result.success(Unit)
        } else {
            Log.e(TAG, "VLESS stop failed: $error")
            Result.failure(VlessException(error))
        }
    }

    /**
     * Get current state
     */
    fun getState(): VlessState {
        return VlessState.fromInt(Talsara.getState().toInt())
    }

    /**
     * Get connection stats
     */
    fun getStats(): VlessStats? {
        return try {
            val json = Talsara.getStats()
            gson.fromJson(json, VlessStats::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get stats: ${e.message}")
            null
        }
    }

    /**
     * Get enhanced tunnel stats
     */
    fun getEnhancedStats(): VlessEnhancedStats? {
        return try {
            val json = Talsara.getEnhancedStats()
            gson.fromJson(json, VlessEnhancedStats::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get enhanced stats: ${e.message}")
            null
        }
    }

    /**
     * Get bytes received
     */
    fun getBytesIn(): Long = Talsara.getBytesIn()

    /**
     * Get bytes sent
     */
    fun getBytesOut(): Long = Talsara.getBytesOut()

    /**
     * Check if connected
     */
    fun isConnected(): Boolean = Talsara.isConnected()

    /**
     * Get library version
     */
    fun getVersion(): String = Talsara.getVersion()

    /**
     * Generate new keypair
     */
    fun generateKeys(): Pair<String, String>? {
        return try {
            val json = Talsara.generateKeys()
            // A missing key gives null; a non-string value makes the cast throw a
            // ClassCastException that the catch turns into null. The pair is (private, public).
            val map = gson.fromJson(json, Map::class.java) as? Map<*, *>
            val privateKey = map?.get("privateKey") as String?
            val publicKey = map?.get("publicKey") as String?
            if (privateKey != null && publicKey != null) {
                Pair(privateKey, publicKey)
            } else null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to generate keys: ${e.message}")
            null
        }
    }

    /**
     * Test VLESS connection to server
     */
    fun testConnection(address: String, port: Int, timeout: Int = 10): String? {
        val result = Talsara.testConnection(address, port, timeout)
        // Follows the library's empty-string convention: empty becomes null, and any other text is
        // returned unchanged.
        return if (result.isEmpty()) null else result
    }

    /**
     * Set TUN file descriptor on a running tunnel
     */
    fun setTunFd(fd: Int): Result<Unit> {
        // Unlike start, this neither updates the stored config's tunFd nor checks isRunning.
        val error = Talsara.setTunFD(fd)
        return if (error.isEmpty()) {
            Result.success(Unit)
        } else {
            Result.failure(VlessException(error))
        }
    }

    /**
     * Start state monitoring
     */
    private fun startStateMonitor() {
        // Cancelling any earlier job first keeps repeated starts from stacking pollers.
        stateMonitorJob?.cancel()
        stateMonitorJob = coroutineScope.launch {
            // The loop ends when the job is cancelled or stop clears isRunning; a failed poll with
            // null stats just skips that tick.
            while (isActive && isRunning) {
                val stats = getStats()
                if (stats != null) {
                    // Callbacks run on the main thread, and the state passed comes from
                    // stats.state rather than from a separate getState call.
                    withContext(Dispatchers.Main) {
                        onStatsUpdate?.invoke(stats)
                        onStateChange?.invoke(VlessState.fromInt(stats.state))
                    }
                }
                // delay is a suspension point, so cancelling the job ends the loop during this
                // wait.
                delay(1000)
            }
        }
    }

    /**
     * Cleanup resources
     */
    @Throws(IOException::class)
    fun destroy() {
        // The Result of stop is ignored, so cleanup continues even if the library fails to stop.
        stop()
        // Once the scope is cancelled this instance cannot monitor again, so getInstance makes a
        // new one.
        coroutineScope.cancel()
        // Clears the singleton only if it still points at this instance, locking the companion
        // just as getInstance does.
        synchronized(Companion) { if (instance === this) instance = null }
        // close may throw IOException, which reaches the caller after the scope is already
        // cancelled and the singleton cleared.
        tunInterface?.close()
        tunInterface = null
    }
}
