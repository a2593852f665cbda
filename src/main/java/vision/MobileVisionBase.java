/*
 * Base for detectors that share a reference-counted DetectorWorker. The constructor takes a
 * reference and queues a preload on the given executor, and any preload failure is logged. close
 * releases the worker once. When the object is registered as a lifecycle observer, close also runs
 * on ON_DESTROY.
 */
package vision;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import detector.DetectorWorker;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.P_2;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MobileVisionBase implements Closeable, LifecycleObserver {
    public static final GmsLogger logger = new GmsLogger("MobileVisionBase", "");

    public final DetectorWorker worker;
    public final CancellationTokenSource cancellationSource;
    public final Executor executor;
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public MobileVisionBase(DetectorWorker component, Executor taskExecutor) {
        this.worker = component;
        this.cancellationSource = new CancellationTokenSource();
        this.executor = taskExecutor;
        // The count is raised before the preload is queued; close later checks that it is still
        // positive.
        component.refCount.incrementAndGet();
        component.callAfterLoad(taskExecutor, NullResultCallable.instance, this.cancellationSource.getToken()).addOnFailureListener(PreloadErrorLogger.instance);
    }

    @Override
    @KeepForSdk
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void close() {
        // getAndSet makes close run its body once: only the first call cancels the preload token
        // and submits a P_2 task to the worker's queue, and later calls return at once.
        if (this.closed.getAndSet(true)) {
            return;
        }
        this.cancellationSource.cancel();
        Preconditions.checkState(this.worker.refCount.get() > 0);
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        this.worker.taskQueue.submit(new P_2(2, this.worker, taskCompletionSource), this.executor);
        taskCompletionSource.getTask();
    }
}
