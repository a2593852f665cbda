// Stand-in for CameraX's dynamic-range groupable feature (renamed library internal, app.feature.DynamicRangeFeature).
package app.feature

class DynamicRangeFeature {
    companion object {
        @JvmField val DEFAULT = DynamicRangeFeature()
    }
}
