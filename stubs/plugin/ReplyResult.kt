// Stand-in for the Dart side of a Pigeon Result: records the reply it gets.
package plugin

open class ReplyResult {
    @JvmField var value: Any? = null
    @JvmField var failure: Throwable? = null

    open fun success(v: Any?) {
        value = v
    }

    open fun error(t: Throwable) {
        failure = t
    }
}
