// Replaces the DataStore actor's completion handler: reports the cause and closes the actor's channel.
package b0

import app.holder.TaggedHolder
import kotlinx.coroutines.channels.SendChannel

open class ActorScope

class ActorCompletion(val a: (Throwable?) -> Unit, val b: TaggedHolder) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        a(t)
        (b.third as SendChannel<*>).close(t)
    }
}
