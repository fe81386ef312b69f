// Replaces the Auth storage crypto helper and Tink keyset manager/handle; the keyset lives in SharedPreferences.
package l4

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.GeneralSecurityException
import java.security.SecureRandom

class StorageCryptoHelper(@JvmField val b: KeysetManager?) {
    companion object {
        private val cache = HashMap<Pair<Context, String>, StorageCryptoHelper>()

        @JvmStatic
        fun c(context: Context, name: String): StorageCryptoHelper = synchronized(cache) {
            cache.getOrPut(context.applicationContext to name) {
                StorageCryptoHelper(try { KeysetManager(context.getSharedPreferences("crypto.$name", 0)) } catch (e: RuntimeException) { null })
            }
        }
    }
}

class KeysetManager(private val prefs: SharedPreferences) {
    fun u(): KeysetHandle {
        val stored = prefs.getString("keyset", null)
        if (stored != null) return KeysetHandle(Base64.decode(stored, Base64.NO_WRAP))
        // Unlike Tink, which keeps a serialized keyset of typed keys, this stub keeps one bare
        // random 32-byte key as Base64 text.
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        prefs.edit().putString("keyset", Base64.encodeToString(key, Base64.NO_WRAP)).commit()
        return KeysetHandle(key)
    }
}

class KeysetHandle(@JvmField val a: ByteArray) {
    fun K(config: Any?, cls: Class<*>): Any {
        val factory = (config as Map<Class<*>, (ByteArray) -> Any>)[cls] ?: throw GeneralSecurityException("No primitive for $cls")
        return factory(a)
    }
}
