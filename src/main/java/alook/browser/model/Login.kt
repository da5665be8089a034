/*
 * Persists saved logins in Realm and keeps the password only in encrypted form. findCredentials
 * looks up rows by host and an optional username. The secondary constructor and setPassword
 * encrypt on write, while readPassword and toFormMap decrypt on read.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.decrypt
import alook.browser.encrypt
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Login() : RealmObject() {

    companion object {

        fun findCredentials(host: String, username: String?): List<Login> {
            val realm = AppGlobals.defaultRealm
            val realmResults = realm.where(Login::class.java)
            realmResults.equalTo("hostname", host)
            // A null or empty username widens the search to every login saved for the host.
            if (!username.isNullOrEmpty()) {
                realmResults.equalTo("username", username)
            }
            val results = realmResults.findAll()
            return results.toList()
        }
    }

    @PrimaryKey
    var uuid = UUID.randomUUID().toString()
        private set

    var hostname = ""
        private set

    var formSubmitUrl = ""
        private set

    var httpRealm = ""
        private set

    var username = ""
        private set

    var encryptedPassword = ""
        private set

    var usernameField = ""
        private set


    var passwordField = ""
        private set

    constructor(hostname: String, username: String, password: String) : this() {
        this.hostname = hostname
        this.username = username
        setPassword(password)
    }

    /**
     * The keys follow form-login field names, with formSubmitURL spelled differently from the
     * property, and the password value is the decrypted text.
     */
    val toFormMap: Map<String, String>
        get() {
            return mapOf(
                "hostname" to hostname,
                "formSubmitURL" to formSubmitUrl,
                "httpRealm" to httpRealm,
                "username" to username,
                "password" to readPassword(),
                "usernameField" to usernameField,
                "passwordField" to passwordField
            )
        }

    fun readHostname() = hostname

    fun readUsername() = username

    fun readPassword(): String {
        if (encryptedPassword.isNotEmpty()) return encryptedPassword.decrypt(true)
        return ""
    }

    fun setPassword(newValue: String) {
        // An empty password is stored as an empty string instead of being encrypted, and
        // readPassword returns it as empty without decrypting.
        encryptedPassword = if (newValue.isNotEmpty()) newValue.encrypt() else ""
    }

    fun updateUsernameField(newVal: String) {
        usernameField = newVal
    }

    fun updatePasswordField(newVal: String) {
        passwordField = newVal
    }
}
