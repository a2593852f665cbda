// Stand-in for the renamed AndroidX Function (functions.ValueFunction).
package functions

interface ValueFunction {
    fun apply(input: Any?): Any?
}
