// Stand-in for CameraX's video-stabilization groupable feature (renamed library internal, app.feature.VideoStabilizationFeature).
package app.feature

class VideoStabilizationFeature(mode: VideoStabilizationMode?) {
    companion object {
        @JvmField val DEFAULT = VideoStabilizationFeature(null)
    }
}
