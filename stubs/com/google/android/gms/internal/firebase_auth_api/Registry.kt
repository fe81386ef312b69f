// Replaces Tink's serialization registry entries and keys.
package com.google.android.gms.internal.firebase_auth_api

class s9_2(@JvmField val a: Any)
class la(@JvmField val a: Any)
class u9_2(@JvmField val a: Class<*>)
class na(@JvmField val a: Class<*>)
data class za(val type: Class<*>, val id: Any?)
data class ab(val source: Class<*>, val target: Class<*>)
class va
class xa(@JvmField val a: Map<Any?, Any?>, @JvmField val b: Map<Any?, Any?>, @JvmField val c: Map<Any?, Any?>, @JvmField val d: Map<Any?, Any?>)
