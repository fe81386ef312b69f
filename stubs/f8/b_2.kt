// Replaces the connectivity monitor's CONNECTIVITY_ACTION receiver: reports a change of connection.
package f8

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.holder.TaggedHolder

class b_2(val h: TaggedHolder, val tag: Int) : BroadcastReceiver() {
    var connected = false

    override fun onReceive(c: Context?, i: Intent?) {
        val was = connected
        connected = h.isNetworkConnected()
        if (was != connected) h.notifyReachability(connected)
    }
}
