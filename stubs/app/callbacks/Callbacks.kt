// Stand-in for a renamed library result handler (app.callbacks.ResultHandler).
package app.callbacks

import java.io.Serializable

interface ResultHandler {
    fun deliverResult(code: Int, result: Serializable)
}
