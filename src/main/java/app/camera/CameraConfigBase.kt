package app.camera

import androidx.camera.core.impl.CameraInfoInternal
import app.feature.CameraFeature
import app.feature.DynamicRangeFeature
import app.feature.FpsRangeFeature
import app.feature.ImageFormatFeature
import app.feature.VideoStabilizationFeature
import app.feature.VideoStabilizationMode
import app.runner.DynamicRangeProfile
import app.runner.SessionConfig

/**
 * Base setup class for camera features.
 */
abstract class CameraConfigBase {
    /**
     * Index of [feature]: 0 dynamic range, 1 FPS range, 2 video stabilization, 3 image format.
     */
    val featureCode: Lazy<Any?> = lazy(DispatchFunction(this, 0))

    /**
     * Gives the feature this setup refers to (like FPS range, dynamic range).
     */
    abstract val feature: CameraFeature

    /**
     * Checks if this feature is supported by the camera settings.
     * @param config Current session setup.
     * @param camera Camera info.
     * @return True if supported, false if not.
     */
    open fun isConfigSupported(
        config: SessionConfig,
        camera: CameraInfoInternal,
    ): Boolean {
        // By default every session config is accepted. Subclasses override this to narrow it.
        return true
    }

    companion object {
        /**
         * These values are built and then dropped. Referencing them makes the feature classes
         * initialize once, when this companion is first initialized, and not later on first use.
         */
        init {
            DynamicRangeFeature.DEFAULT
            DynamicRangeProfile.HLG_10_BIT
            DynamicRangeFeature()
            FpsRangeFeature()
            VideoStabilizationFeature.DEFAULT
            VideoStabilizationFeature(VideoStabilizationMode.PREVIEW)
            ImageFormatFeature()
        }
    }
}
