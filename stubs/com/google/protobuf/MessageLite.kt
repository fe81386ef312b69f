// Replaces the protobuf message base: messages are Java-serialized.
package com.google.protobuf

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable

abstract class MessageLite : Serializable {
    fun d(): ByteArray {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(this) }
        return bytes.toByteArray()
    }
}
