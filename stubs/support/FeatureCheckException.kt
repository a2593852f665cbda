// Stand-in for the renamed CameraX feature-combination exception (support.FeatureCheckException).
package support

class FeatureCheckException : Exception()
