// Stand-in for androidx.core's Consumer (renamed package function).
package function

fun interface ValueConsumer {
    fun accept(value: Any?)
}
