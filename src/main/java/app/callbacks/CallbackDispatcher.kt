/*
 * Wraps a deferred callback as a Runnable: each instance stores an owner, an int argument, an
 * optional payload and a kind, and run() casts owner and payload to the types its kind branch
 * expects before forwarding the int. Any kind outside 0 to 9 takes the last branch, a camera
 * device onError with arg as the error code. Only kinds 1 and 8 change state on the owner. A
 * mismatched cast surfaces as a ClassCastException when run() executes, not at construction.
 */
package app.callbacks

import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import androidx.camera.core.impl.m_2
import androidx.camera.core.impl.u_2
import androidx.concurrent.futures.k_2
import app.camera2.CameraControlHandler
import app.camera2.CameraDeviceWrapper
import app.camera2.CaptureCallbackWrapper
import app.capture.CaptureData
import app.result.ResultRegistry
import app.runner.CameraOperationCanceledException
import app.runner.SessionConfig
import app.signals.EngagementCallback
import app.torch.TorchControl
import com.wellanex.xvpn.vpn.VPNManager
import java.io.Serializable

/**
 * Runnable whose body is picked by [kind]; [owner], [arg] and [payload] are its inputs.
 */
class CallbackDispatcher : Runnable {
    val owner: Any
    val arg: Int
    val payload: Any?
    val kind: Int

    constructor(owner: Any, arg: Int, payload: Any?, kind: Int) {
        this.owner = owner
        this.arg = arg
        this.payload = payload
        this.kind = kind
    }

    /**
     * Takes payload before arg; it sets the same four fields as the other constructor.
     */
    constructor(owner: Any, payload: Any?, arg: Int, kind: Int) {
        this.owner = owner
        this.payload = payload
        this.arg = arg
        this.kind = kind
    }

    override fun run() {
        when (kind) {
            // Kind 0 forwards arg and the payload, which must be Serializable, to the handler held
            // by the session config.
            0 -> ((owner as SessionConfig).resultHandler as ResultHandler)
                .deliverResult(arg, payload as Serializable)
            // Kind 1 looks up the key registered for request code arg; an unknown code does
            // nothing.
            1 -> {
                val dispatcher: ResultRegistry = owner as androidx.activity.m_2
                val result = payload as com.google.common.base.l_2
                val key = dispatcher.requestCodeToKey[arg]
                if (key != null) {
                    val pending = dispatcher.keyToCallback[key]
                    val callback = pending?.callback
                    val resultMap = result.c as Map<*, *>?
                    if (callback == null) {
                        // With no callback the result map is stored under the key, replacing any
                        // earlier stored one.
                        dispatcher.pendingResults.remove(key)
                        dispatcher.parsedPendingResults[key] = resultMap
                    } else {
                        // The callback fires only if the key was in launchedKeys; removing it
                        // there means a repeat delivery for that key is dropped.
                        if (dispatcher.launchedKeys.remove(key)) callback.onResult(resultMap)
                    }
                }
            }
            // Kind 2 reports a failed IntentSender launch as result code 0 for request code arg,
            // carrying the exception as an intent extra.
            2 -> {
                val dispatcher: ResultRegistry = owner as androidx.activity.m_2
                val exception = payload as IntentSender.SendIntentException
                dispatcher.dispatchResult(
                    arg,
                    0,
                    Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception),
                )
            }
            3 -> VPNManager.notifyCallback(
                owner as VPNManager.VPNCallback,
                arg,
                payload as String,
            )
            // Here the first string comes from owner and the second from payload, the reverse of
            // the cast order in kind 3.
            4 -> VPNManager.notifyEvent(
                arg,
                owner as String,
                payload as String,
            )
            5 -> (owner as EngagementCallback)
                .onGreatestScrollPercentageIncreased(arg, payload as Bundle)
            6 -> (owner as m_2)
                .c(arg, payload as CaptureData)
            7 -> (owner as m_2)
                .b(arg, payload as u_2)
            // Kind 8 sets the torch from arg; payload may be null, and then each cf?.b call is
            // skipped.
            8 -> {
                val this_ = owner as TorchControl
                val cf = payload as k_2?
                val enabled = arg
                if (!this_.hasFlashUnit) {
                    cf?.b(IllegalStateException("No flash unit"))
                    return
                }
                // When inactive the torch state is forced to 0 and arg is not applied.
                if (!this_.isActive) {
                    this_.updateTorchState(0)
                    cf?.b(CameraOperationCanceledException("Camera is not active."))
                    return
                }
                val cameraControl = this_.cameraControl as CameraControlHandler
                // Any nonzero arg counts as enabled, so 2 sets targetTorchEnabled true, while the
                // raw value 2 still goes to the control and the state update.
                this_.targetTorchEnabled = enabled != 0
                cameraControl.setTorchEnabled(enabled)
                this_.updateTorchState(enabled)
                // A previously held token is failed before being replaced, so at most one is kept.
                val oldToken = this_.enableTorchCompleter as k_2?
                if (oldToken != null) {
                    oldToken.b(CameraOperationCanceledException("There is a new enableTorch being set"))
                }
                this_.enableTorchCompleter = cf
            }
            // Kind 9 forwards a sequence abort with arg as the sequence id.
            9 -> ((owner as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureSequenceAborted(payload as CameraCaptureSession, arg)
            else -> ((owner as CameraDeviceWrapper).callback as CameraDevice.StateCallback)
                .onError(payload as CameraDevice, arg)
        }
    }
}
