/*
 * Wraps one delegate object behind nine interfaces, with the integer type fixed at construction
 * deciding which methods apply and how several of them behave. Each constructor sets type and
 * delegate, and most methods cast delegate to the class they expect, so a method called on a
 * wrapper of the wrong type fails with a cast exception. For type 19, a camera-list change runs as
 * a staged update with rollback. resolveFeatureGroup searches feature subsets recursively against
 * the delegate's B_2, and setState runs a compare-and-set loop on a z_2 state flow. The companion
 * holds stateless helpers for frames, feature checks and group counting.
 */
package app.camera.wrapper

import android.app.Activity
import android.graphics.Rect
import android.media.Image
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import androidx.camera.core.impl.B_2
import androidx.camera.core.impl.C_2
import androidx.camera.core.impl.F_2
import androidx.camera.core.impl.K0_2
import androidx.camera.core.impl.S_2
import androidx.camera.core.impl.e0_2
import androidx.camera.core.impl.f0_2
import androidx.camera.core.impl.s0_2
import androidx.concurrent.futures.k_2
import androidx.concurrent.futures.l_2
import androidx.datastore.core.n0_2
import androidx.datastore.core.x0_2
import androidx.datastore.core.z0_2
import androidx.profileinstaller.ProfileInstallReceiver
import barcode.BarcodeRuntime
import callbacks.ProfileDiagnostics
import checks.Checks
import com.google.android.gms.internal.mlkit_vision_barcode.zzra
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb
import com.google.android.gms.internal.mlkit_vision_barcode.zzrd
import com.google.android.gms.internal.mlkit_vision_barcode.zzrs
import com.google.android.gms.internal.mlkit_vision_barcode.zzwe
import com.google.android.gms.internal.mlkit_vision_barcode.zzwo
import com.google.android.gms.internal.mlkit_vision_barcode.zzws
import com.google.common.util.concurrent.ListenableFuture
import consumers.ValueConsumer
import app.camera.CameraConfigBase
import app.feature.CameraFeature
import flows.SourceFlow
import functions.ValueFunction
import futures.AsyncTransform
import futures.ChainedFuture
import futures.CombinedFuture
import futures.FutureUtils
import futures.ResultCallback
import java.io.Serializable
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.NoWhenBranchMatchedException
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.z_2
import logging.CameraLog
import relay.ListenerRelay
import resolution.MissingUseCaseResult
import resolution.ResolutionResult
import resolution.ResolvedResult
import resolution.UnresolvedResult
import runner.CameraIdGroup
import runner.CaptureUseCase
import runner.CloseableHandle
import runner.FrameGeometry
import runner.FrameReader
import runner.ImageFrame
import runner.PlaneAccess
import runner.PreviewUseCase
import runner.SessionSetup
import runner.SettableFrame
import runner.UseCaseBase
import support.FeatureCheckException
import support.FrameMetadata
import support.UseCaseChecks
import tags.TagInfo
import tasks.PendingTask
import usecases.FeatureSet
import usecases.UseCaseKind
import validation.FeatureGroupValidator
import windowing.LayoutInfoConsumer

/**
 * Multi-purpose adapter: [type] selects the behaviour and [delegate] holds the wrapped object.
 */
class DelegatingWrapper : s0_2,
    PlaneAccess,
    ResultCallback,
    ProfileDiagnostics,
    e0_2,
    l_2,
    AsyncTransform,
    Flow<Any?>,
    zzwo {

    /**
     * Fixed once at construction; equals, hashCode, toString, o, onSuccess, onFailure,
     * onObservableError and onCamerasChanged all branch on it.
     */
    @JvmField
    val type: Int

    /**
     * Public and mutable, so anything assigning it must keep its runtime class matching what the
     * methods for this type cast it to.
     */
    @JvmField
    var delegate: Any? = null

    // --- Constructors ---
    constructor(type: Int, flag: Boolean) {
        // Leaves delegate null until something assigns it through the public field.
        this.type = type
    }

    /**
     * The caller must pair delegate with a type whose methods cast to that delegate's class.
     */
    constructor(delegate: Any?, type: Int) {
        this.type = type
        this.delegate = delegate
    }

    /**
     * Type 0 with a HashMap delegate; every entry is written under the same ComponentKey class
     * key, so with several entries the last value remains, and with none the map stays empty.
     */
    constructor(entries: Set<ComponentEntry>) {
        type = 0
        delegate = HashMap<Any?, Any?>()
        for (entry in entries) {
            val map = delegate as HashMap<Any?, Any?>
            map[ComponentKey::class.java] = entry.value
        }
    }

    /**
     * Type 26 keeps the loader that getConsumerClass and addWindowLayoutListener use to reach
     * java.util.function.Consumer.
     */
    constructor(loader: ClassLoader) {
        type = 26
        delegate = loader
    }

    /**
     * Type 25 holds the flag in an AtomicBoolean so it can be read and changed atomically across
     * threads.
     */
    constructor(initial: Boolean) {
        type = 25
        delegate = AtomicBoolean(initial)
    }

    /**
     * Type 6 holds a FrameGeometry, which equals, hashCode and toString then use in place of
     * identity.
     */
    constructor(size: Size, rect: Rect, rotation: Int) {
        type = 6
        delegate = FrameGeometry(size, rect, rotation)
    }

    /**
     * Type 11 holds the B_2 that resolveFeatureGroup casts delegate to when checking features.
     */
    constructor(cameraInfoInternal: B_2) {
        type = 11
        delegate = cameraInfoInternal
    }

    /**
     * The delegate comes from initialDelegate: type 21 gets an androidx.lifecycle F_2, type 24
     * gets a z_2 seeded with z0_2.b, and every other type gets an empty SparseIntArray.
     */
    constructor(type: Int) {
        this.type = type
        delegate = initialDelegate(type)
    }

    // --- Flow Implementation ---
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The SourceFlow delegate emits into the datastore z_2 wrapper rather than straight into
        // collector.
        val wrappedCollector = androidx.datastore.core.z_2(collector)
        (delegate as SourceFlow).collect(wrappedCollector)
    }

    // --- AsyncTransform Implementation ---
    override fun apply(input: Any?): ListenableFuture<*> {
        // apply runs synchronously before the future is built, so an exception from the
        // ValueFunction is thrown to the caller rather than carried by the returned future.
        return FutureUtils.immediate((delegate as ValueFunction).apply(input))
    }

    // --- l_2 Implementation ---
    override fun o(completer: k_2): Any? {
        // Type 13 attaches completer to a ChainedFuture and every other type to a CombinedFuture.
        // The returned string names the future: the chain's own text for type 13, this wrapper's
        // toString otherwise.
        return when (type) {
            13 -> {
                val chain = delegate as ChainedFuture
                // The null test keeps a second call from replacing a completer that is already
                // attached.
                Checks.checkState(
                    chain.completer == null,
                    "The result can only set once!"
                )
                chain.completer = completer
                ("FutureChain[" + chain) + "]"
            }

            else -> {
                val combined = delegate as CombinedFuture
                Checks.checkState(
                    combined.completer == null,
                    "The result can only set once!"
                )
                combined.completer = completer
                "ListFuture[$this]"
            }
        }
    }

    // --- Observer callbacks ---
    fun onObservableError(throwable: Throwable) {
        // Type 19 logs and asks e to refresh only while h is true; when h is false the error is
        // dropped without logging. Other types only log.
        when (type) {
            19 -> {
                val factoryWrapper = delegate as F_2
                if (!factoryWrapper.h.get()) return
                CameraLog.error(
                    "CameraPresencePrvdr",
                    "Error from source camera presence observable. Triggering refresh.",
                    throwable
                )
                // e is nullable; without it the error is only logged.
                factoryWrapper.e?.refresh()
            }

            else -> CameraLog.error("ObserverToConsumerAdapter", "Unexpected error in Observable", throwable)
        }
    }

    /**
     * For type 19, pushes the camera list to the factory and, if the factory's id list changed,
     * applies the change to core modules, repository and listeners in a fixed order, rolling back
     * on failure. Other types hand obj straight to a ValueConsumer.
     */
    fun onCamerasChanged(obj: Any?) {
        when (type) {
            19 -> {
                val factoryWrapper = delegate as F_2
                // cameras may be null, in which case the factory receives an empty list.
                val cameras = obj as List<CameraIdGroup>?

                if (!factoryWrapper.h.get()) return
                // Nothing happens while h is false or while c is unset.
                val originalFactory = factoryWrapper.c ?: return

                // 1. Push update to CameraFactory
                val legacyCameras = cameras?.map { it.primaryId() } ?: emptyList()
                // A factory failure ends the update before any state changes and requests a
                // refresh instead.
                try {
                    originalFactory.updateCameras(legacyCameras)
                } catch (e: Exception) {
                    CameraLog.error("CameraPresencePrvdr", "CameraFactory failed to update. Triggering refresh.", e)
                    factoryWrapper.e?.refresh()
                    return
                }

                // 2. Generate new IDs and compare
                val newIds: List<CameraIdGroup> =
                    originalFactory.getAvailableCameraIds().map { CameraIdGroup(mutableListOf(it), null) }
                // g holds the ids committed by the last successful update. Lists are compared in
                // order, so a mere reordering still counts as a change even though addedIds and
                // removedIds then come out empty.
                val oldIds: List<CameraIdGroup> = factoryWrapper.g.toList()
                if (newIds == oldIds) return

                // Set differences give the change: with old ids for cameras 0 and 1 and new ids
                // for 1 and 2, addedIds holds 2's group and removedIds holds 0's.
                val oldIdSet = oldIds.toSet()
                val newIdSet = newIds.toSet()
                val addedIds = newIdSet - oldIdSet
                val removedIds = oldIdSet - newIdSet

                // 3. Transactional update logic
                val allSuccess = mutableListOf<Any>()
                // finalCameraObjects keeps newIds order. allSuccess records, in call order, each
                // receiver that accepted it, so only those are given the old list on rollback.
                val finalCameraObjects = newIds.map { it.primaryId() }

                // Removals run before the repository and listener updates, g is committed after
                // them, and additions and broadcasts come last; an exception at any of these steps
                // triggers the rollback below.
                try {
                    // 4. Remove from core modules
                    for (id in removedIds) {
                        factoryWrapper.c(id.primaryId())
                    }

                    // 5. Update CameraRepository
                    factoryWrapper.d?.let { repo ->
                        CameraLog.debug("CameraPresencePrvdr", "Updating CameraRepository...")
                        // The repository is recorded only after its call returns, so a repository
                        // that throws is not given the old list. Recorded entries are later cast
                        // to f0_2.
                        repo.a(finalCameraObjects)
                        allSuccess.add(repo)
                        CameraLog.debug("CameraPresencePrvdr", "CameraRepository updated successfully.")
                    }

                    // 6. Update dependent listeners
                    if (factoryWrapper.i.isNotEmpty()) {
                        CameraLog.debug(
                            "CameraPresencePrvdr",
                            "Updating ${factoryWrapper.i.size} dependent listeners..."
                        )
                        // Listeners are called in i's order; the first one that throws ends the
                        // loop, and later listeners never see the new list.
                        factoryWrapper.i.forEach { listener ->
                            listener.a(finalCameraObjects)
                            allSuccess.add(listener)
                        }
                    }

                    // 7. Commit state
                    factoryWrapper.g = newIds

                    // 8. Add to core modules
                    for (id in addedIds) {
                        // An exception from an addition still rolls back g even though g was
                        // already committed.
                        factoryWrapper.a(id.primaryId())
                    }

                    // 9. Fire broadcasts
                    factoryWrapper.b(addedIds, removedIds)

                } catch (e: Exception) {
                    // Rollback steps each catch their own failures and only log them, so one
                    // failing listener does not stop the rest from being restored.
                    CameraLog.error("CameraPresencePrvdr", "A core module failed to update. Rolling back changes.", e)

                    // Rollback listeners
                    val rollbackCameraObjects = oldIds.map { it.primaryId() }
                    // The reversed order undoes updates opposite to how they were applied, so the
                    // repository, called first, is restored last.
                    allSuccess.asReversed().forEach { success ->
                        val listener = success as f0_2
                        try {
                            listener.a(rollbackCameraObjects)
                        } catch (rbEx: Exception) {
                            CameraLog.error("CameraPresencePrvdr", "Failed to rollback listener: $listener", rbEx)
                        }
                    }

                    // Rollback the committed IDs and the core modules
                    factoryWrapper.g = oldIds
                    // Rollback removals
                    removedIds.forEach { factoryWrapper.a(it.primaryId()) }
                    // Rollback additions
                    addedIds.forEach { factoryWrapper.c(it.primaryId()) }
                }
            }

            else -> {
                (delegate as ValueConsumer).accept(obj)
            }
        }
    }

    // --- Window extension consumer bridging ---
    @Throws(ClassNotFoundException::class)
    fun getConsumerClass(): Class<*> {
        // Both the proxy interface and the reflected parameter types come from this call, so they
        // resolve through the same stored loader.
        return (delegate as ClassLoader)
            .loadClass("java.util.function.Consumer")
    }

    /**
     * Registers a dynamic Consumer proxy with windowInfoTracker through reflection and returns an
     * e_2 holding the remove method, the tracker and that same proxy, which is what unregistering
     * requires. A missing method or a failed invocation propagates as an exception.
     */
    fun addWindowLayoutListener(
        windowInfoTracker: Any,
        kClass: KClass<*>,
        activity: Activity,
        consumer: LayoutInfoConsumer
    ): androidx.window.core.e_2 {
        // d_2 is the invocation handler that receives every call made on the proxy, along with
        // kClass and consumer.
        val handler = androidx.window.core.d_2(kClass, consumer)
        val classLoader = delegate as ClassLoader
        val consumerClass = getConsumerClass()
        val newProxyInstance = Proxy.newProxyInstance(
            classLoader,
            arrayOf(consumerClass),
            handler
        )
        windowInfoTracker.javaClass
            .getMethod(
                "addWindowLayoutInfoListener",
                Activity::class.java,
                getConsumerClass()
            )
            .invoke(windowInfoTracker, activity, newProxyInstance)
        // Looked up now and stored, so unregistering needs no further reflection lookup.
        val method = windowInfoTracker.javaClass.getMethod(
            "removeWindowLayoutInfoListener",
            getConsumerClass()
        )
        return androidx.window.core.e_2(
            method,
            windowInfoTracker,
            newProxyInstance
        )
    }

    // --- ResultCallback Implementation ---
    override fun onSuccess(result: Any?) {
        // Types 4 and 5 do nothing on success; every other type runs its PendingTask when the
        // result arrives.
        when (type) {
            4 -> {}
            5 -> {}
            else -> (delegate as PendingTask).run()
        }
    }

    /**
     * On failure, types 4 and 5 close the ImageFrame or CloseableHandle they hold; other types
     * ignore the failure.
     */
    override fun onFailure(th: Throwable) {
        when (type) {
            4 -> (delegate as ImageFrame).close()
            5 -> (delegate as CloseableHandle).close()
            else -> {}
        }
    }

    private fun ignoreFailure(th: Throwable) {}

    // --- zzwo Implementation ---
    override fun zza(): zzwe {
        // Builds a zzrd whose zze value is TYPE_THICK or TYPE_THIN, as
        // BarcodeRuntime.useThickModel decides, and whose zzh value is a zzrs built from the zzrb
        // delegate, then passes it to zzws.zzf.
        val eventBuilder: zzrd = zzrd()
        eventBuilder.zze(
            if (BarcodeRuntime.useThickModel()) zzra.TYPE_THICK else zzra.TYPE_THIN
        )
        val optionsBuilder: zzrs = zzrs()
        optionsBuilder.zzb(delegate as zzrb)
        eventBuilder.zzh(optionsBuilder.zzc())
        return zzws.zzf(eventBuilder)
    }

    // --- s0_2 / e0_2 Implementation ---
    override fun y(): Int = (delegate as FrameReader).y()
    /**
     * These members forward to the FrameReader delegate unchanged; only acquired images are
     * rewrapped.
     */
    override fun getWidth(): Int = (delegate as FrameReader).getWidth()
    override fun getHeight(): Int = (delegate as FrameReader).getHeight()
    override fun getSurface(): Surface = (delegate as FrameReader).getSurface()
    override fun k(): Int = (delegate as FrameReader).k()
    override fun close() = (delegate as FrameReader).close()
    /**
     * Each image from the reader goes through wrapImageProxy, so callers receive a SettableFrame
     * with its own metadata; a null from the reader stays null.
     */
    override fun acquireLatestImage(): ImageFrame? =
        wrapImageProxy((delegate as FrameReader).acquireLatestImage())

    override fun B(): ImageFrame? =
        wrapImageProxy((delegate as FrameReader).B())

    /**
     * Casts the delegate itself, so a reader wrapped here must also implement S_2.
     */
    override fun l(): S_2 = delegate as S_2
    override fun C(listener: androidx.camera.core.impl.d0_2, executor: Executor) {
        // The reader is given a ListenerRelay of kind 4 holding this wrapper and listener, never
        // listener directly.
        val relay = ListenerRelay(4, this, listener)
        val reader = (delegate as FrameReader)
        reader.C(relay, executor)
    }

    override fun n() = (delegate as FrameReader).n()

    // --- PlaneAccess Implementation ---
    override fun getRowStride2(): Int = (delegate as Image.Plane).rowStride
    /**
     * Each call reads the current value from the Image.Plane delegate; nothing is cached.
     */
    override fun getPixelStride2(): Int = (delegate as Image.Plane).pixelStride
    override fun getBuffer(): ByteBuffer = (delegate as Image.Plane).buffer

    // --- ProfileDiagnostics Implementation ---
    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps code i to its name, logs codes 6, 7 and 8 at error level with obj as the cause (so obj
     * must then be a Throwable or null) and the rest at debug level, then reports i to the
     * receiver. For example, i = 7 logs RESULT_IO_EXCEPTION as an error, while 9 or any unlisted
     * code logs an empty message.
     */
    override fun onResult(i: Int, obj: Serializable?) {
        val str: String = when (i) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, obj as Throwable?)
        } else {
            Log.d("ProfileInstaller", str)
        }
        (delegate as ProfileInstallReceiver).setResultCode(i)
    }

    // --- Object/Equals/Hashcode/ToString ---
    override fun equals(other: Any?): Boolean {
        // Types other than 6 keep identity equality, which matches their identity hash.
        return when (type) {
            // Type 6 takes equality, hash and text from its FrameGeometry so that the three stay
            // consistent; another wrapper is compared by its FrameGeometry.
            6 -> (delegate as FrameGeometry).equals((other as? DelegatingWrapper)?.delegate)
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return when (type) {
            6 -> (delegate as FrameGeometry).hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (type) {
            6 -> (delegate as FrameGeometry).toString()
            // Prints the nullable C_2 delegate; a null delegate gives [Result: <Value: null>].
            20 -> "[Result: <" + ("Value: " + (delegate as C_2?)) + ">]"
            else -> super.toString()
        }
    }

    // --- State flow access ---
    fun getState(): x0_2<*>? {
        // Expects the z_2 delegate made for type 24. It reads the raw slot through z_2.i and turns
        // the internal marker l_2.a back into Kotlin null.
        val flow = delegate as z_2<*>
        val nullSymbol = kotlinx.coroutines.flow.internal.l_2.a
        val current = z_2.i.get(flow)
        return (if (current === nullSymbol) null else current) as x0_2<*>?
    }

    /**
     * Compare-and-set loop: it reads the slot, chooses the next state and retries through flow.b
     * until no other writer changed the slot in between. A z0_2.b or n0_2 current state is
     * replaced by newState. An f_2 is replaced only by a larger a: current 3 against new 5 takes
     * newState, 5 against 5 keeps the current one. A k0_2 is kept, and null or any other class
     * throws.
     */
    fun setState(newState: x0_2<*>) {
        var flow: z_2<*>
        var expected: Any?
        var updated: Any
        do {
            flow = delegate as z_2<*>
            updated = kotlinx.coroutines.flow.internal.l_2.a
            expected = z_2.i.get(flow)
            if (expected === updated) expected = null
            var next = expected as x0_2<*>?
            // A final state is kept and data is only replaced by a newer version; anything else takes newState
            if (if (next is n0_2) false else next != z0_2.b) {
                if (next !is androidx.datastore.core.f_2) {
                    if (next !is androidx.datastore.core.k0_2) throw NoWhenBranchMatchedException()
                } else if (newState.a > next.a) {
                    next = newState
                }
            } else {
                next = newState
            }
            // Both values go back to raw slot form, with the marker standing for null, so the
            // compare matches what z_2.i returned.
            if (expected == null) expected = updated
            if (next != null) updated = next
        } while (!flow.b(expected, updated))
    }

    /**
     * Depth-first search from index n in which each feature is tried included before excluded.
     * With A and B remaining, the subsets tried are {A,B}, {A}, {B}, then {}, each added to
     * sessionSetup.features and list. The first supported subset wins, so any subset keeping an
     * earlier feature is preferred. NONE comes back only when every subset fails, after up to 2^k
     * leaf checks for k remaining features.
     */
    fun resolveFeatureGroup(
        sessionSetup: SessionSetup,
        orderedFeatures: ArrayList<CameraConfigBase>,
        n: Int,
        list: List<CameraConfigBase>
    ): ResolutionResult {
        if (n >= orderedFeatures.size) {
            // The set union drops duplicates between the setup's features and those chosen so far.
            val hashSet: Set<CameraConfigBase> = sessionSetup.features + list
            CameraLog.debug(
                "DefaultFeatureGroupResolver", "getFeatureListResolvedByPriority: features = $hashSet, " +
                        "useCases = " + sessionSetup.useCases
            )
            val groupConfig = FeatureSet(hashSet)
            // Must be the B_2 passed to the type 11 constructor.
            val cameraInfoInternal: B_2 = (delegate) as B_2
            // The first feature that is unsupported on its own ends this leaf before the group
            // validator runs.
            for (feature in hashSet) {
                if (!feature.isConfigSupported(sessionSetup, cameraInfoInternal)) {
                    CameraLog.debug("CameraInfoInternal", "$feature is not supported.")
                    return UnresolvedResult.NONE
                }
            }
            // The validator reports rejection by throwing. Both of these exception kinds become
            // NONE so the search moves on, while any other exception propagates out of the whole
            // search.
            try {
                FeatureGroupValidator.validate(cameraInfoInternal, sessionSetup, groupConfig)
            } catch (e: IllegalArgumentException) {
                CameraLog.warn(
                    "CameraInfoInternal",
                    "CameraInfoInternal.isResolvedFeatureGroupSupported failed",
                    e
                )
                return UnresolvedResult.NONE
            } catch (e: FeatureCheckException) {
                CameraLog.warn(
                    "CameraInfoInternal",
                    "CameraInfoInternal.isResolvedFeatureGroupSupported failed",
                    e
                )
                return UnresolvedResult.NONE
            }
            return ResolvedResult(FeatureSet(hashSet))
        }

        // If the include branch resolves, the exclude branch is never explored.
        val withFeature: ResolutionResult = resolveFeatureGroup(
            sessionSetup,
            orderedFeatures,
            n + 1,
            list + orderedFeatures[n]
        )
        if (withFeature is ResolvedResult) {
            return withFeature
        }

        return resolveFeatureGroup(
            sessionSetup,
            orderedFeatures,
            n + 1,
            list
        )
    }

    // --- Static helpers ---
    companion object {
        /**
         * Any type without its own branch, including unlisted ones, gets an empty SparseIntArray.
         */
        private fun initialDelegate(i: Int): Any? = when (i) {
            21 -> {
                val liveData = androidx.lifecycle.F_2()
                HashMap<Any?, Any?>()
                liveData
            }

            24 -> {
                val update = z0_2.b // Starts uninitialized
                z_2<x0_2<Any?>>(update)
            }

            else -> SparseIntArray()
        }

        /**
         * Wraps [imageProxy] in a [SettableFrame] of the same size with fresh frame metadata; null stays null.
         */
        @JvmStatic
        fun wrapImageProxy(imageProxy: ImageFrame?): SettableFrame? {
            if (imageProxy == null) return null

            // The new TagInfo carries the source frame's tag bundle, with null and K0_2.b as its
            // other arguments.
            return SettableFrame(
                imageProxy,
                Size(imageProxy.getWidth(), imageProxy.getHeight()),
                FrameMetadata(
                    TagInfo(
                        null,
                        K0_2.b,
                        imageProxy.frameInfo().tagBundle()
                    )
                )
            )
        }

        /**
         * Returns the use case the feature still needs, or null when the given use cases already support it.
         */
        @JvmStatic
        fun checkFeatureCombination(
            feature: CameraConfigBase, useCases: List<UseCaseBase>
        ): MissingUseCaseResult? {
            // IMAGE_FORMAT needs a CaptureUseCase, and DYNAMIC_RANGE, VIDEO_STABILIZATION and
            // FPS_RANGE need a preview or video use case; any other feature throws. For example,
            // FPS_RANGE with only a CaptureUseCase returns a result naming PREVIEW or
            // VIDEO_CAPTURE.
            val hasImageCapture = useCases.any { it is CaptureUseCase }
            val hasPreviewOrVideo = useCases.any { it is PreviewUseCase || UseCaseChecks.isVideoCapture(it) }
            when (feature.feature) {
                CameraFeature.IMAGE_FORMAT -> {
                    if (!hasImageCapture) return MissingUseCaseResult(
                        (UseCaseKind.IMAGE_CAPTURE).toString(), feature
                    )
                }

                CameraFeature.DYNAMIC_RANGE, CameraFeature.VIDEO_STABILIZATION -> {
                    if (!hasPreviewOrVideo) return MissingUseCaseResult(
                        (UseCaseKind.PREVIEW.toString()) +
                                " or " + (UseCaseKind.VIDEO_CAPTURE).toString(), feature
                    )
                }

                CameraFeature.FPS_RANGE -> {
                    if (!hasPreviewOrVideo) return MissingUseCaseResult(
                        (UseCaseKind.PREVIEW.toString()) +
                                " or " + (UseCaseKind.VIDEO_CAPTURE).toString(), feature
                    )
                }

                else -> throw NoWhenBranchMatchedException()
            }
            return null
        }

        /**
         * When groupSize is at least 1, the count resets at each full group and the final test
         * never adds, so the result is itemCount / groupSize rounded down: 7 items in groups of 3
         * give 2. When groupSize is 0 or less, every item counts and one more is added, so 7 items
         * give 8 and 0 items give 1.
         */
        @JvmStatic
        fun countGroups(itemCount: Int, groupSize: Int): Int {
            var currentGroupSize = 0
            var groupCount = 0

            for (index in 0 until itemCount) {
                // Try to add the current item to the group
                currentGroupSize++

                if (currentGroupSize == groupSize) {
                    // The group is now full, so we finish it and start a new one
                    groupCount++
                    currentGroupSize = 0
                } else if (currentGroupSize > groupSize) {
                    // Adding this item created an oversized group.
                    // This group is complete, so count it.
                    groupCount++

                    // This item is the first element of the new group.
                    currentGroupSize = 1
                }
            }

            // One more group is counted when the current group could not take another item.
            return if (currentGroupSize + 1 > groupSize) groupCount + 1 else groupCount
        }
    }
}
