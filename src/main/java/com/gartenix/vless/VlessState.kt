/*
 * Names the integer state codes carried by the stats classes.
 */
package com.gartenix.vless

enum class VlessState(val value: Int) {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    FAILED(3);

    companion object {
        /**
         * Unmatched codes, such as 7, fall back to DISCONNECTED instead of throwing.
         */
        fun fromInt(value: Int): VlessState =
            values().find { it.value == value } ?: DISCONNECTED
    }
}
