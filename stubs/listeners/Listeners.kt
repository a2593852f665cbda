// Stand-in for CameraX's surface-output close listener (renamed package listeners).
package listeners

import processing.OutputSurface

class OutputCloseHandler(kind: Int, processor: Any?, output: OutputSurface)
