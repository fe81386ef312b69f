// Replaces the connectivity monitor's network callback: reports each network change as reachability.
package f8

import android.net.ConnectivityManager
import android.net.Network
import app.holder.TaggedHolder

class ReachabilityCallback(val h: TaggedHolder, val tag: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = h.notifyReachability(true)
    override fun onLost(network: Network) = h.notifyReachability(false)
}
