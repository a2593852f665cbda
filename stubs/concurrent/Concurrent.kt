// Stand-in for CameraX's sequential GL-thread executor (renamed package concurrent).
package concurrent

import java.util.concurrent.Executor

interface SerialExecutor : Executor
