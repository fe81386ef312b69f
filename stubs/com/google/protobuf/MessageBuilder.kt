// Replaces the protobuf message builder: it holds the message it builds.
package com.google.protobuf

class MessageBuilder(@JvmField var b: Any?) {
    fun d() {}

    fun b(): Any? = b
}
