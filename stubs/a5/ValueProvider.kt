// Replaces the instance provider: gives back the value it holds.
package a5

import javax.inject.Provider

class ValueProvider(val a: Any?) : Provider<Any?> {
    override fun get() = a
}
