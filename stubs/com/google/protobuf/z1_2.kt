// Replaces the protobuf Timestamp message.
package com.google.protobuf

class z1_2(@JvmField val a: Long, @JvmField val b: Int) : a_2()
