// Stand-in for the renamed AndroidX Consumer (consumers.ValueConsumer).
package consumers

interface ValueConsumer {
    fun accept(value: Any?)
}
