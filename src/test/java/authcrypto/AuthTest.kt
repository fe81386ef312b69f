/*
 * Robolectric tests of TaggedHolder (imported as H), whose role is picked by its constructor
 * arguments and trailing kind number: reading a stored user from JSON, encrypting preference
 * values, finishing and withdrawing multi-factor enrollment, retrying after reCAPTCHA failures
 * (kinds 24 and 25), and building key parameters and a serialization registry. The class-level
 * helpers build the auth client, token responses and error readers. They also build a reCAPTCHA
 * continuation that logs every token it receives, so the retry tests can check both the final
 * result and the exact sequence of attempts.
 */
package authcrypto

import app.holder.TaggedHolder as H
import com.google.android.gms.internal.firebase_auth_api.*
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import java.security.GeneralSecurityException as GSE
import java.security.InvalidAlgorithmParameterException as IAPE
import org.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    val ctx = RuntimeEnvironment.getApplication()
    // The app name "ae" becomes the first field of every token the continuation logs, as in
    // "ae|t|signIn|v0".
    val app = core.AppInstance.initializeApp(ctx, core.FirebaseAppOptions("i", "k", null, null, null, null, null, "p"), "ae")
    val api = n3_2(AuthClient(AuthEndpoint("https://x", c2.Headers(mapOf())), "K"))
    val act = com.google.android.recaptcha.RecaptchaAction("signIn")
    fun tok(t: String) = TokenResponse(null, t, 0, 0)
    fun err(c: ResultCallback) = (c.c.task.exception as com.google.android.gms.common.api.ApiException).statusMessage
    fun res(c: ResultCallback) = (c.c.task.result as MfaEnrollmentResponse).a
    fun j(c: String) = k4.AuthException(c, null)
    val log = mutableListOf<String?>()
    // Fails with INVALID_RECAPTCHA_TOKEN when the token ends with bad, and otherwise succeeds with
    // "ok " plus the token; with bad = "" every token ends with it, so every attempt fails.
    fun call(bad: String) = l4.RecaptchaContinuation { t -> log += t; if (t!!.endsWith(bad)) Tasks.forException(j("INVALID_RECAPTCHA_TOKEN")) else Tasks.forResult("ok $t") }
    // The retry paths finish only once the main looper is drained, so tests call this before
    // reading a retried task.
    fun idle() = Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    fun h(v: List<Any?>) = H(v[0], v[1], v[2], v[3], 0)
    // Passes only if build gives non-null with all four slots filled, and null when any single one
    // of slots 0 to 3 is set to null.
    fun slots(v: List<Any?>, build: (H) -> Any?) {
        assertNotNull(build(h(v)))
        for (i in 0..3) assertNull(build(h(v.toMutableList().also { it[i] = null })))
    }

    @Test fun fromJson() {
        val h = H(null, null, null, k8.Logger("U"), 0)
        // Each userInfos entry is itself a JSON string, so it is parsed twice; t fills the token
        // state and m the trailing members.
        fun js(i: String, t: String = "", m: String = "anonymous:false") =
            h.fromJson(JSONObject("{cachedTokenState:'$t',applicationName:ae,version:'3',userInfos:[$i],$m}"))
        val info = "'{uid:u1,providerId:p}'"
        val u = js(info, "{access_token:T}", "anonymous:false,userMetadata:{creationTimestamp:5},passkeyInfo:['{name:n}']," +
            "userMultiFactorInfo:['{factorIdKey:phone,phoneNumber:1}','{factorIdKey:totp,uid:t}','{factorIdKey:sms}']")!!
        val fs = u.factors
        // An entry with an unknown factorIdKey such as sms stays in factors as null rather than
        // being dropped.
        assertEquals(listOf("u1", "T", false, "3", 5L, "n", "1", "t", null),
            listOf(u.uid, u.a!!.b, u.u, u.t, u.v!!.b, u.z!![0]!!.name, (fs[0] as k4.PhoneMultiFactorInfo).phoneNumber, (fs[1] as k4.MultiFactorInfo).uid, fs[2]))
        val anon = js(info, m = "anonymous:true")!!
        // Passes only if every operand is null: the anonymous user's u and a, and parsing with no
        // userInfos, with an unparsable token state, and with a userInfo lacking uid.
        assertNull(anon.u ?: anon.a ?: js("") ?: js(info, "{bad") ?: js("'{}'"))
        val l = org.robolectric.shadows.ShadowLog.getLogsForTag("U").joinToString { it.msg }
        // The two parse failures above are logged under the holder's tag U rather than thrown.
        assertTrue("TokenParseException: " in l && "No value for uid" in l)
    }

    @Test fun encryptedStore() {
        val p = ctx.getSharedPreferences("s", 0); val h = H("n", ctx, p, null, 0)
        h.encryptAndStore("k", "héllo")
        val raw = p.getString("k", null)!!
        assertTrue(raw.startsWith("ENCRYPTED:"))
        assertEquals("héllo", h.getDecryptedString("k"))
        // Swaps the character at index 20, which lies past the 10-character ENCRYPTED: prefix, so
        // the stored ciphertext no longer decrypts.
        val bad = raw.replaceRange(20, 21, if (raw[20] == 'A') "B" else "A")
        p.edit().putString("a", "plain").putString("b", bad).putString("c", "ENCRYPTED:%%").commit()
        assertEquals("plain", h.getDecryptedString("a"))
        // Values without the prefix come back unchanged, while a tampered value, a malformed
        // payload and an absent key all give null.
        assertNull(h.getDecryptedString("b") ?: h.getDecryptedString("c") ?: h.getDecryptedString("none"))
    }

    @Test fun finalizeEnrollment() {
        val cb = ResultCallback(); val bad = ResultCallback()
        H(api, k4.MultiFactorAssertion("phone", null), "t", cb).e(tok("tok"))
        // The enrollment response combines the ID token, the assertion's factor id and the third
        // slot.
        assertEquals("tok|+mfa:phone@t", res(cb))
        // zza_2 fails the callback with an ApiException whose status message is the given code.
        H(api, k4.MultiFactorAssertion("phone", null), "t", bad).zza_2("SESSION_EXPIRED")
        assertEquals("SESSION_EXPIRED", err(bad))
    }

    @Test fun withdrawEnrollment() {
        val cb = ResultCallback(); val bad = ResultCallback()
        H(api, "enr", "t", cb).e(tok("tok"))
        assertEquals("tok|-mfa:enr@t", res(cb))
        H(api, "enr", "t", bad).e(tok(""))
        // An empty ID token ends in INVALID_ID_TOKEN.
        assertEquals("INVALID_ID_TOKEN", err(bad))
    }

    @Test fun then24() {
        val auth = FirebaseAuth(app); val h = H("t", act, auth, call("v0"), 24)
        // A success passes its result through unchanged. A failure other than a missing reCAPTCHA
        // token passes through as the very same exception.
        assertEquals(1, (h.then(Tasks.forResult(1)) as Task<*>).result)
        val other = j("X")
        assertSame(other, (h.then(Tasks.forException(other)) as Task<*>).exception)
        val miss = Tasks.forException<Any?>(j("ERROR_MISSING_RECAPTCHA_TOKEN"))
        // A missing-token failure triggers a new attempt: the v0 token fails under call("v0"), and
        // the next one, with v1, succeeds, as the log shows.
        val r = h.then(miss) as Task<*>
        // v captures auth.l before a second missing-token failure; the last assertion shows that
        // failure leaves it as the same object.
        val v = auth.l; idle()
        assertEquals("ok ae|t|signIn|v1", r.result)
        assertEquals(listOf("ae|t|signIn|v0", "ae|t|signIn|v1"), log)
        h.then(miss)
        assertSame(v, auth.l)
    }

    @Test fun then25() {
        val h = H(null, RecaptchaVerifier(app, FirebaseAuth(app)), act, call(""), 25)
        // Kind 25 hands back the very same task for a success and for an unrelated failure.
        for (t in listOf(Tasks.forResult<Any?>(1), Tasks.forException(j("X")))) assertSame(t, h.then(t))
        // An invalid token gets exactly one retry, with v1. Since call("") fails every token, that
        // retry's failure surfaces as an AuthException. The second field of the logged token is
        // empty here, where kind 24 had t.
        val r = h.then(Tasks.forException(j("INVALID_RECAPTCHA_TOKEN"))) as Task<*>
        idle()
        assertTrue(r.exception is k4.AuthException)
        assertEquals(listOf("ae||signIn|v1"), log)
    }

    @Test fun aesCtrHmacKey() {
        fun p(v: Variant) = AesCtrHmacAeadParameters(16, 32, v)
        fun b(p: AesCtrHmacAeadParameters? = p(Variant.t), a: Int? = 16, m: Int? = 32, id: Int? = 258) =
            H(p, a?.let { n3_2(Bytes(ByteArray(it))) }, m?.let { n3_2(Bytes(ByteArray(it))) }, id, 0).buildAesCtrHmacKey()
        // Variant u with no id gives the shared constant OutputPrefixUtil.a.
        assertEquals(OutputPrefixUtil.a, b(p(Variant.u), id = null)!!.prefix)
        // With variant t and id 258, the prefix is a 1 followed by 258 as four big-endian bytes, 0
        // 0 1 2 (258 = 1×256 + 2); variant f starts with 0 instead.
        assertArrayEquals(byteArrayOf(1, 0, 0, 1, 2), b()!!.prefix.a)
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 2), b(p(Variant.f))!!.prefix.a)
        // Null when the parameters or either key is missing, or when a key length differs from the
        // parameters (AES 24 vs 16, HMAC 16 vs 32). Also null when variant t has no id, when
        // variant u has one, or for an unknown variant.
        listOf(b(null), b(a = null), b(m = null), b(a = 24), b(m = 16), b(id = null), b(p(Variant.u)), b(p(Variant("X")))).forEach(::assertNull)
    }

    @Test fun cmacEaxHpke() {
        val v = listOf(32, 12, 16, Variant.t)
        // The same four inputs feed both builders, and slots checks that dropping any one of them
        // makes both give null.
        slots(v) { it.buildAesCmacParams() ?: it.buildAesEaxParams() }
        assertEquals(listOf(AesCmacParameters(32, 12, 16, Variant.t), AesEaxParameters(32, 12, 16, Variant.t)), listOf(h(v).buildAesCmacParams(), h(v).buildAesEaxParams()))
        val hp = listOf(HpkeKem("X25519"), HpkeKdf("SHA256"), HpkeAead("AES"), HpkeVariant("TINK"))
        slots(hp) { it.buildHpkeParams() }
        // The built HPKE parameters keep the variant from the fourth slot.
        assertEquals(hp[3], h(hp).buildHpkeParams()!!.variant)
    }

    @Test fun hmacParams() {
        val v = HmacVariant("TINK")
        fun b(k: Int, t: Int, hash: HashType) = h(listOf(k, t, hash, v)).buildHmacParams()
        slots(listOf(16, 32, HashType.d, v)) { it.buildHmacParams() }
        assertEquals(HmacParameters(16, 32, v, HashType.d), b(16, 32, HashType.d))
        // An unrecognized hash yields null, while bad sizes throw: key size 15 raises an
        // InvalidAlgorithmParameterException and tag size 9 a GeneralSecurityException.
        assertNull(b(16, 16, HashType("MD5")))
        assertThrows(IAPE::class.java) { b(15, 16, HashType.d) }
        assertThrows(GSE::class.java) { b(16, 9, HashType.d) }
        // These are the largest allowed tag sizes per hash type; one byte more throws.
        for ((hash, max) in listOf(HashType.b to 20, HashType.c to 28, HashType.d to 32, HashType.e to 48, HashType.f to 64)) {
            assertNotNull(b(16, max, hash))
            assertThrows(GSE::class.java) { b(16, max + 1, hash) }
        }
    }

    @Test fun setters() {
        // h uses kind 10 with a false flag, and o uses kind 0. Key size 20 and IV size 8 are
        // rejected with different exceptions and leave the stored values as they were.
        val h = H(10, false); val o = H(0)
        h.setKeySize(24); h.setIvSize(16); o.setKeySize(32); o.setDefaultIvSize()
        assertThrows(IAPE::class.java) { h.setKeySize(20) }
        assertThrows(GSE::class.java) { h.setIvSize(8) }
        assertEquals(16, h.second)
        h.resetCounter(); h.setDefaultIvSize()
        // After resetCounter and setDefaultIvSize, h ends with 24, 12 and 16 in first, second and
        // third, while o keeps 32 in first and gets 16 in third.
        assertEquals(listOf(24, 12, 16, 32, 16), listOf(h.first, h.second, h.third, o.first, o.third))
    }

    @Test fun registry() {
        val r = H(13)
        val s = ParametersSerializer(String::class.java); val p = ParametersParser("id"); val ks = KeySerializer(Int::class.java); val kp = KeyParser("id")
        fun reg(x: H) { x.registerSerializer(s); x.registerParser(p); x.registerKeySerializer(ks); x.registerKeyParser(kp) }
        fun m(x: Any?) = x as Map<Any?, Any?>
        reg(r)
        // c is built from r's four maps, and registering the same objects again is accepted.
        val c = H(SerializationRegistry(m(r.first), m(r.second), m(r.third), m(r.fourth)))
        reg(c)
        // A new but equivalent serializer or parser, with the same class or the same id, is
        // rejected with a GeneralSecurityException.
        for (f in listOf({ c.registerSerializer(ParametersSerializer(s.a)) }, { c.registerParser(ParametersParser("id")) }, { c.registerKeySerializer(KeySerializer(ks.a)) }, { c.registerKeyParser(KeyParser("id")) }))
            assertThrows(GSE::class.java, f)
        // Each map still holds exactly the first object registered.
        assertEquals(listOf(s, p, ks, kp), listOf(c.first, c.second, c.third, c.fourth).map { m(it).values.single() })
    }
}
