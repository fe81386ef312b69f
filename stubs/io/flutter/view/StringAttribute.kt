// Replaces the accessibility string attribute: start, end and 1-based type (1 spell-out, 2 locale).
package io.flutter.view

open class StringAttribute(val a: Int, val b: Int, val c: Int)

class LocaleStringAttribute(a: Int, b: Int, c: Int, val d: String) : StringAttribute(a, b, c)
