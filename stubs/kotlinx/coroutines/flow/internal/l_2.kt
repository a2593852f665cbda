// Stand-in for kotlinx.coroutines.flow.internal.l_2 (R8 name of kotlinx-coroutines' NullSurrogate holder): the NULL symbol a.
package kotlinx.coroutines.flow.internal

object l_2 {
    @JvmField val a: Any = Any()
}
