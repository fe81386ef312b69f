// Replaces the reCAPTCHA action name.
package com.google.android.recaptcha

class RecaptchaAction(@JvmField val action: String) {
    override fun toString() = action
}
