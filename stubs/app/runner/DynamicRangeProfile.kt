// Stand-in for CameraX's DynamicRange (renamed library internal, app.runner.DynamicRangeProfile).
package app.runner

class DynamicRangeProfile private constructor() {
    companion object {
        @JvmField val HLG_10_BIT = DynamicRangeProfile()
    }
}
