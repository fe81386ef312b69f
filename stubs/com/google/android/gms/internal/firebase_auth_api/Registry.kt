// Replaces Tink's serialization registry entries and keys.
package com.google.android.gms.internal.firebase_auth_api

class ParametersParser(@JvmField val a: Any)
class KeyParser(@JvmField val a: Any)
class ParametersSerializer(@JvmField val a: Class<*>)
class KeySerializer(@JvmField val a: Class<*>)
data class ParserIndex(val type: Class<*>, val id: Any?)
data class SerializerIndex(val source: Class<*>, val target: Class<*>)
class ProtoParametersSerialization
class SerializationRegistry(@JvmField val a: Map<Any?, Any?>, @JvmField val b: Map<Any?, Any?>, @JvmField val c: Map<Any?, Any?>, @JvmField val d: Map<Any?, Any?>)
