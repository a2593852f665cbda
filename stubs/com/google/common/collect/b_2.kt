// Stand-in for com.google.common.collect.b_2 (R8 name, Guava's ImmutableCollection): type only.
package com.google.common.collect

abstract class b_2
