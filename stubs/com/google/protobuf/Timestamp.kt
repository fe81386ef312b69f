// Replaces the protobuf Timestamp message.
package com.google.protobuf

class Timestamp(@JvmField val a: Long, @JvmField val b: Int) : MessageLite()
