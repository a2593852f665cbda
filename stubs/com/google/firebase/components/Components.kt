// Stand-ins for Firebase's ComponentContainer and ComponentFactory (firebase-components AAR); compile level only.
package com.google.firebase.components

interface ComponentContainer {
    fun <T> setOf(type: Class<T>): Set<T>
}

interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}
