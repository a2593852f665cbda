// Stand-in for mobile_scanner's camera start result (renamed package scanner).
package scanner

interface StartResult {
    val textureId: Any?
    val width: Any?
    val height: Any?
    val naturalDeviceOrientation: Any?
    val handlesCropAndRotation: Any?
    val sensorOrientation: Any?
    val currentTorchState: Any?
    val numberOfCameras: Any?
    val cameraDirection: Any?
}
