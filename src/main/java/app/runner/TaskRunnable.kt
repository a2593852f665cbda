/*
 * Wraps an integer selector and two untyped operands into one Runnable, so that many unrelated
 * deferred actions can be posted to executors or handlers as plain tasks. These actions include
 * camera surface setup and teardown, LiveData source wiring, future completion, Flutter channel
 * replies and network calls. run() switches on the selector and casts BLE and data to the types
 * that branch expects, so a wrong pairing fails with ClassCastException only when the task runs.
 * Instances share no state with each other. Several branches take locks owned by the objects
 * passed in, and any selector outside 0 to 28 falls through to the Flutter start-result reply.
 */
package app.runner

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.camera.core.impl.DeferrableSurface
import androidx.profileinstaller.ProfileInstallerInitializer
import com.google.common.util.concurrent.ListenableFuture
import com.wellanex.xvpn.vpn.NetworkManager
import com.wellanex.xvpn.vpn.VPNManager
import com.wellanex.xvpn.vpn.XVPNService
import composite.DualGlRenderer
import composite.DualSurfaceProcessor
import composite.DualSurfaceReleaseCallback
import concurrent.SerialExecutor
import config.OptionBundle
import factory.CameraContext
import function.ValueConsumer
import gl.GlChecks
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.io.FileDescriptor
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference
import listeners.OutputCloseHandler
import livedata.ForwardingObserver
import livedata.MergedLiveData
import livedata.ValueForwarder
import logging.CameraLog
import orientation.OrientationSerializer
import processing.GlRenderer
import processing.GlSurfaceProcessor
import processing.OutputSurface
import processing.SurfaceReleaseCallback
import profile.AsyncHandlers
import profile.ProfileWriteTask
import registry.CameraStateRegistry
import scanner.StartResult
import tasks.BlockingTask
import tasks.TransformationRelay
import text.TypefaceReceiver

/**
 * Holds the branch selector in execute and the two operands each branch casts; all three are fixed
 * at construction, and run() reads them without copying.
 */
class TaskRunnable(
    @JvmField val `execute`: Int,
    @JvmField val `BLE`: Any?,
    @JvmField val `data`: Any?
) : Runnable {

    // Creates the task that reports the completion of [source] to [aggregate]; [marker] is not used.
    constructor(
        aggregate: com.google.common.util.concurrent.G_2,
        source: ListenableFuture<*>,
        marker: Int
    ) : this(20, aggregate, source)

    /**
     * Handles selector 18, where BLE is the surface and data is its creation stack trace as a
     * nullable string.
     */
    private fun handleSurfaceTermination() {
        val surface: DeferrableSurface = BLE as DeferrableSurface
        val creationStackTrace: String? = data as String?
        try {
            // If e.get() and the counter report both return normally, the method ends here. A
            // shared counter is decremented and passed along with m's current value and the
            // termination message.
            surface.e.get()
            surface.e(
                DeferrableSurface.n.decrementAndGet(), DeferrableSurface.m.get(),
                "Surface terminated"
            )
            return
        } catch (e: Exception) {
            // Any Exception from the try block lands here, including one thrown by the report call
            // itself. It is logged with the creation stack trace, which prints as "null" when data
            // was null.
            CameraLog.error(
                "DeferrableSurface",
                "Unexpected surface termination for " + surface + "\nStack Trace:\n" + creationStackTrace
            )
            // The message is built while holding a_3, so the c and b values it prints are read
            // under the surface's lock. The caught exception is kept as the cause of the thrown
            // IllegalArgumentException.
            synchronized(surface.a_3) {
                val message: String = String.format(
                    "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                    surface, surface.c, surface.b
                )
                throw IllegalArgumentException(message, e)
            }
        }
    }

    // Runs the task selected by [execute].
    override fun run() {
        // Each numbered branch returns right after its work, so no two branches ever run for one
        // task.
        when (execute) {
            0 -> {
                val source: AvailabilitySource = BLE as AvailabilitySource
                val listener: androidx.camera.core.impl.d0_2 = data as androidx.camera.core.impl.d0_2
                listener.a(source)
                return
            }
            1 -> {
                val runtime: CameraRuntime = BLE as CameraRuntime
                val completer: androidx.concurrent.futures.k_2 = data as androidx.concurrent.futures.k_2
                val context: CameraContext = runtime.context
                val registry: CameraStateRegistry = context.registry
                // All four registry collections and the count are reset inside one lock, so no
                // other holder of registry.lock can see a partly cleared registry.
                synchronized(registry.lock) {
                    registry.registered.clear()
                    registry.listeners.clear()
                    registry.callbacks.clear()
                    registry.openCameras.clear()
                    registry.availableCount = 0
                }
                // The tracker is reset outside the registry lock, after the registry is already
                // empty.
                context.tracker.reset()
                // Without a scheduler thread there is no executor or thread to stop, and teardown
                // goes straight to the completer.
                if (runtime.schedulerThread != null) {
                    val executor = runtime.executor
                    if (executor is GuardedExecutor) {
                        synchronized(executor.lock) {
                            // The isShutdown check, made under the executor's own lock, keeps
                            // shutdown() from being called twice when teardown races with another
                            // caller.
                            if (!executor.delegate.isShutdown) {
                                executor.delegate.shutdown()
                            }
                        }
                    }
                    // The thread is quit only after its executor stopped taking work.
                    runtime.schedulerThread.quit()
                }
                // The completer is called last, after every teardown step above has finished.
                completer.a(null)
                return
            }

            2 -> {
                val first: Releasable = BLE as Releasable
                // first is released unconditionally and before second. If first.release() throws,
                // second is never released.
                first.release()
                val second: Releasable? = data as Releasable?
                if (second != null) {
                    second.release()
                    return
                }
                return
            }

            3 -> {
                val source: MetadataSource = BLE as MetadataSource
                val listener: androidx.camera.core.impl.d0_2 = data as androidx.camera.core.impl.d0_2
                listener.a(source)
                return
            }

            4 -> {
                val handler: SurfaceRequestHandler = BLE as SurfaceRequestHandler
                val request: OutputSurfaceRequest? = data as OutputSurfaceRequest?
                handler.handle(request)
                return
            }

            5 -> {
                BLE as ProfileInstallerInitializer
                // From API 28 the main-looper handler comes from AsyncHandlers.create; older
                // versions use a plain Handler on the same looper.
                val mainHandler: Handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // nextInt(1000) yields 0 to 999, so the write is delayed between 5000 and 5999 ms.
                // This spreads out the start time instead of fixing it at 5 seconds.
                val delay: Long =
                    Random().nextInt(maxOf(1000 * 1, 1)).toLong() + 5000
                val context: Context? = data as Context?
                mainHandler.postDelayed(ProfileWriteTask(context, 0), delay)
                return
            }

            6 -> {
                val mediator: MergedLiveData = BLE as MergedLiveData
                val callback: ValueForwarder = ValueForwarder(mediator, 0)
                val observerWrapper: ForwardingObserver = ForwardingObserver(callback)
                val source: androidx.lifecycle.F_2? = data as androidx.lifecycle.F_2?

                if (source == null) {
                    throw NullPointerException("source cannot be null")
                }
                // A fresh wrapper pairs the source with observerWrapper; it is stored only if the
                // source is not already in mediator.sources.
                val existing: androidx.lifecycle.E_2 = androidx.lifecycle.E_2(source, observerWrapper)
                // A source already present throws unless its stored b is this same observerWrapper
                // instance. Re-adding with the same observer is silently accepted.
                val existingWrapper: androidx.lifecycle.E_2? =
                    mediator.sources.putIfAbsent(source, existing) as androidx.lifecycle.E_2?
                if (existingWrapper != null && existingWrapper.b !== observerWrapper) {
                    throw IllegalArgumentException("This source was already added with the different observer")
                }
                // Only a newly added source is observed, and only while the mediator has active
                // observers; otherwise it stays registered but unobserved.
                if (existingWrapper == null && mediator.hasActiveObservers()) {
                    source.observeForever(existing)
                }
                return
            }

            7 -> {
                val task: BlockingTask = BLE as BlockingTask
                val latch: java.util.concurrent.CountDownLatch =
                    data as java.util.concurrent.CountDownLatch
                // The latch is counted down in finally, so a thread waiting on it is released even
                // when task.run() throws. The exception still propagates after the countdown.
                try {
                    task.run()
                } finally {
                    latch.countDown()
                }
                return
            }

            8 -> {
                val processor: GlSurfaceProcessor = BLE as GlSurfaceProcessor
                val executor: SerialExecutor = processor.glExecutor
                val output: OutputSurface = data as OutputSurface
                // The output hands back its Surface and will run the mode-1 close handler on the
                // GL executor when it closes.
                val surface: Surface = output.getSurface(
                    executor,
                    OutputCloseHandler(
                        1,
                        processor,
                        output
                    )
                )
                processor.renderer.registerOutputSurface(surface)
                // Registering with the renderer before recording the pair in outputSurfaces means
                // every mapped surface is already known to the renderer.
                processor.outputSurfaces.put(output, surface)
                return
            }

            9 -> {
                val processor: GlSurfaceProcessor = BLE as GlSurfaceProcessor
                val request: OutputSurfaceRequest = data as OutputSurfaceRequest
                // The input count is raised before the checks below, so it has already changed if
                // either check throws.
                processor.inputSurfaceCount++
                val renderer: GlRenderer = processor.renderer
                // Creating the SurfaceTexture requires an initialized renderer and the GL thread
                // that owns textureName; the checks fail early otherwise.
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                val texture = SurfaceTexture(renderer.textureName)
                texture.setDefaultBufferSize(request.resolution.getWidth(), request.resolution.getHeight())
                val surface = Surface(texture)
                val executor: SerialExecutor = processor.glExecutor
                val listener = TransformationRelay(5, processor, request)
                // The listener and executor are set, and any existing transformInfo is read, in
                // one lock on request.lock. A transform published concurrently is therefore either
                // seen here or delivered later through the listener.
                val info: TransformInfo? = synchronized(request.lock) {
                    request.transformListener = listener
                    request.transformExecutor = executor
                    request.transformInfo
                }
                // A transform that arrived before the listener was attached is sent at once
                // through the GL executor, so the listener does not miss it.
                if (info != null) {
                    executor.execute(TransformNotifier(listener, info, 0))
                }
                request.provideSurface(
                    surface, processor.glExecutor, SurfaceReleaseCallback(
                        processor, request, texture, surface
                    )
                )
                // Frame callbacks are delivered on glHandler, the thread on which the renderer's
                // texture is used.
                texture.setOnFrameAvailableListener(processor, processor.glHandler)
                return
            }

            10 -> {
                val output: OutputSurface = BLE as OutputSurface
                // The consumer is read from the AtomicReference when the task runs, not when it
                // was created, so the latest stored value receives the event.
                val valueAtomic: Any? = (data as AtomicReference<*>).get()
                (valueAtomic as ValueConsumer).accept(OutputEvent(output))
                return
            }

            11 -> {
                val processor: DualSurfaceProcessor = BLE as DualSurfaceProcessor
                processor.inputSurfaceCount++
                val request: OutputSurfaceRequest = data as OutputSurfaceRequest
                val renderer: DualGlRenderer = processor.renderer
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                // The request's primary flag decides which of the renderer's two texture names
                // backs the new SurfaceTexture.
                val primary: Boolean = request.primary
                val surfaceTexture: SurfaceTexture =
                    SurfaceTexture(if (primary) renderer.primaryTextureName else renderer.secondaryTextureName)
                val size: Size = request.resolution
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight())
                val surface: Surface = Surface(surfaceTexture)
                val releaseCallback: DualSurfaceReleaseCallback =
                    DualSurfaceReleaseCallback(processor, surfaceTexture, surface)
                request.provideSurface(surface, processor.glExecutor, releaseCallback)
                // Both textures are stored on the processor, but only the secondary one registers
                // the processor for frame callbacks. Frames therefore signal only through the
                // secondary input.
                if (primary) {
                    processor.primaryTexture = surfaceTexture
                } else {
                    processor.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
                }
                return
            }

            12 -> {
                val processor: DualSurfaceProcessor = BLE as DualSurfaceProcessor
                val executor: SerialExecutor = processor.glExecutor
                val output: OutputSurface = data as OutputSurface
                // This mirrors selector 8 for the dual processor; the close handler is built with
                // mode 2 instead of 1.
                val surface: Surface = output.getSurface(
                    executor,
                    OutputCloseHandler(
                        2,
                        processor,
                        output
                    )
                )
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
                return
            }

            13 -> {
                val set: MutableSet<Any?> = HashSet()
                val options: OptionBundle? = BLE as OptionBundle?
                if (options != null) {
                    set.addAll(options.entries)
                }
                (data as SessionHolder).config as RepeatingConfig
                return
            }

            14 -> {
                val activity: ComponentActivity = BLE as ComponentActivity
                val dispatcher: OnBackPressedDispatcher = data as OnBackPressedDispatcher
                // BLE and data are passed as they are to the activity's static helper.
                ComponentActivity.addObserverForBackInvoker(
                    activity,
                    dispatcher
                )
                return
            }

            15 -> {
                (BLE as androidx.camera.core.impl.D_2).n().h().removeObserver(
                    data as androidx.lifecycle.G_2?
                )
                return
            }

            16 -> {
                (BLE as androidx.camera.core.impl.B_2).h()
                    .observeForever(data as androidx.camera.core.impl.E_2?)
                return
            }

            17 -> {
                val repository: androidx.camera.core.impl.J_2 = BLE as androidx.camera.core.impl.J_2
                val camera: androidx.camera.core.impl.D_2? = data as androidx.camera.core.impl.D_2?
                synchronized(repository.a_3) {
                    // The camera is removed under a_3, and the emptiness check runs under the same
                    // lock. Only the removal that empties c runs the e.a(null) call.
                    repository.c.remove(camera)
                    if (repository.c.isEmpty()) {
                        repository.e.a(null)
                        // e and d are cleared after the call inside the lock, so a later empty
                        // check under a_3 cannot call the same e again.
                        repository.e = null
                        repository.d = null
                    }
                }
                return
            }

            18 -> {
                handleSurfaceTermination()
                return
            }

            19 -> {
                val receiver: TypefaceReceiver = BLE as TypefaceReceiver
                val typeface: Typeface? = data as Typeface?
                receiver.onTypefaceLoaded(typeface)
                return
            }

            20 -> {
                // Selector 20 is the one the secondary constructor builds, with BLE as the G_2 and
                // data as the source future.
                val future: ListenableFuture<*> = data as ListenableFuture<*>
                val completerBinder: com.google.common.util.concurrent.G_2 =
                    BLE as com.google.common.util.concurrent.G_2
                try {
                    // A cancelled source leads to cancel(false) on BLE after i is set to null, so
                    // no interrupt is requested.
                    if (future.isCancelled) {
                        completerBinder.i = null
                        completerBinder.cancel(false)
                    } else {
                        try {
                            // For a future that is not cancelled, an ExecutionException from S_2.b
                            // is unwrapped, and its cause, possibly null, is passed to j. Any
                            // other Throwable is passed to j as it is.
                            com.google.common.util.concurrent.S_2.b(future)
                        } catch (e: ExecutionException) {
                            val cause: Throwable? = e.cause
                            completerBinder.j(cause)
                        } catch (err: Throwable) {
                            completerBinder.j(err)
                        }
                    }
                } finally {
                    // This runs on every path, including when cancel or j throws.
                    completerBinder.i(null)
                }
                return
            }

            21 -> {
                val aggregate: com.google.common.util.concurrent.G_2 =
                    BLE as com.google.common.util.concurrent.G_2
                val futures: com.google.common.collect.b_2? = data as com.google.common.collect.b_2?
                aggregate.i(futures)
                return
            }

            22 -> {
                // Selectors 22 to 24 forward both operands unchanged, nulls included, to static
                // helpers in the networking classes.
                val address: String? = BLE as String?
                val getCallback: NetworkManager.GetCallback? = data as NetworkManager.GetCallback?
                NetworkManager.fetch(address, getCallback)
                return
            }

            23 -> {
                val vpnManager = BLE as VPNManager?
                val subscriptionUrl = data as String?
                VPNManager.handleResult(vpnManager, subscriptionUrl)
                return
            }

            24 -> {
                val address: String? = BLE as String?
                val fds: FileDescriptor? = data as FileDescriptor?
                XVPNService.sendFdToSocket(address, fds)
                return
            }

            25 -> {
                // Events are dropped while no sink is attached; a null map is still sent as a
                // success event.
                val outcome: EventChannel.EventSink? = (BLE as dev.steenbakker.mobile_scanner.d_2).a
                if (outcome != null) {
                    val map: Map<*, *>? = data as Map<*, *>?
                    outcome.success(map)
                }
                return
            }

            // The error goes out under a fixed code with data as the message and no details. The
            // safe call skips it when no sink is attached.
            26 -> {
                (BLE as dev.steenbakker.mobile_scanner.d_2).a?.error(
                    "MOBILE_SCANNER_BARCODE_ERROR",
                    data as String?,
                    null
                )
                return
            }

            27 -> {
                // The orientation, possibly null, is serialized before it is sent; nothing is sent
                // while the sink is absent.
                val sink: EventChannel.EventSink? = (BLE as dev.steenbakker.mobile_scanner.g_2).c
                if (sink != null) {
                    val deviceOrientation: PlatformChannel.DeviceOrientation? =
                        data as PlatformChannel.DeviceOrientation?
                    sink.success(OrientationSerializer.serialize(deviceOrientation))
                }
                return
            }

            28 -> {
                val scanner: dev.steenbakker.mobile_scanner.w_2 = BLE as dev.steenbakker.mobile_scanner.w_2
                // A reply goes only to a pending result; a null list is sent under the "data" key
                // unchanged.
                val pendingResult: MethodChannel.Result? = scanner.x
                if (pendingResult != null) {
                    pendingResult.success(mapOf("name" to "barcode", "data" to data as List<*>?))
                }
                // The pending result is cleared even when it was already null, so a
                // MethodChannel.Result is answered at most once.
                scanner.x = null
                return
            }

            else -> {
                // Every selector not matched above, including negative ones, ends here; it expects
                // data to be a StartResult and BLE a MethodChannel.Result.
                val startResult: StartResult = data as StartResult

                // Width and height are nested under "size", while the other fields sit flat at the
                // top level of the reply map.
                val successValue: Map<String, Any?> = mapOf(
                    "textureId" to startResult.textureId, "size" to mapOf(
                        "width" to startResult.width, "height" to startResult.height
                    ),
                    "naturalDeviceOrientation" to startResult.naturalDeviceOrientation,
                    "handlesCropAndRotation" to startResult.handlesCropAndRotation,
                    "sensorOrientation" to startResult.sensorOrientation,
                    "currentTorchState" to startResult.currentTorchState,
                    "numberOfCameras" to startResult.numberOfCameras,
                    "cameraDirection" to startResult.cameraDirection
                )

                val result: io.flutter.plugin.common.MethodChannel.Result =
                    BLE as io.flutter.plugin.common.MethodChannel.Result
                // Unlike the scanner branches above, this reply is sent without checking for null,
                // because BLE is cast to a non-null Result.
                result.success(successValue)
            }
        }
    }
}
