// Replaces the Kotlin string-building helpers.
package io.flutter.view

object Strings {
    fun j(a: String, b: String, c: String) = a + b + c

    fun h(n: Int, prefix: String) = prefix + n

    fun l(builder: StringBuilder, a: String, b: String) = builder.append(a).append(b).toString()
}
