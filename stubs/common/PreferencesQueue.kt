// Replaces the FCM SharedPreferences-backed queue: preferences, key, separator and the queued strings.
package common

import android.content.SharedPreferences

class PreferencesQueue(val preferences: SharedPreferences, val key: String, val separator: String) {
    val queue = java.util.ArrayDeque<String>()
}
