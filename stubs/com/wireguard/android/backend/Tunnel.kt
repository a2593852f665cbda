// Stand-in for wireguard-android's Tunnel with its State enum (com.wireguard.android.backend, not served); compile level only.
package com.wireguard.android.backend

interface Tunnel {
    enum class State {
        UP,
        DOWN,
        TOGGLE,
    }
}
