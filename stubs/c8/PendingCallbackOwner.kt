// Stands in for the pending-callback owner kept by the back registry (never read).
package c8

open class PendingCallbackOwner
