// Replaces the accessibility string attribute: start, end and 1-based type (1 spell-out, 2 locale).
package io.flutter.view

open class k_2(val a: Int, val b: Int, val c: Int)

class i_2(a: Int, b: Int, c: Int, val d: String) : k_2(a, b, c)
