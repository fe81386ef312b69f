// Replaces the message handler with the platform Handler.
package handlers

typealias MessageHandler = android.os.Handler
