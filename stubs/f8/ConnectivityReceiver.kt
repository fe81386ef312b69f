// Replaces the connectivity monitor's CONNECTIVITY_ACTION receiver: reports a change of connection, read from the broadcast.
package f8

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.holder.TaggedHolder

class ConnectivityReceiver(val h: TaggedHolder, val tag: Int) : BroadcastReceiver() {
    var connected = false

    override fun onReceive(c: Context?, i: Intent?) {
        val was = connected
        connected = i?.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) != true
        if (was != connected) h.notifyReachability(connected)
    }
}
