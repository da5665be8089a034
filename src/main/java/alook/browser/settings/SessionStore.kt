/*
 * Keeps the signed-in user's profile in string preferences. Id and token are read and decrypted
 * once when first loaded, then cached in memory. Their setters update the cache and store an
 * encrypted copy, while avatar and name are read and written as plain preference values.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.decrypt
import alook.browser.encrypt
import alook.browser.isPackageInstalled
import alook.browser.AppGlobals.getStringPrefOr
import alook.browser.AppGlobals.putStringPref

private var cachedUserId: String = AppGlobals.getStringPrefOr("userId").decrypt(true)
private var cachedUserToken: String = AppGlobals.getStringPrefOr("userToken").decrypt(true)

fun getUserAvatar(): String {
    return getStringPrefOr("userAvatar")
}

fun getUserId(): String {
    return cachedUserId
}

fun getUserName(): String {
    return getStringPrefOr("userName")
}

fun getUserToken(): String {
    return cachedUserToken
}

fun getHasUserId(): Boolean {
    // True for any non-empty cached id, so an empty string means no user.
    return cachedUserId.length > 0
}

fun isWeChatInstalled(): Boolean {
    return AppGlobals.appContext.isPackageInstalled("com.tencent.mm")
}

fun setUserAvatar(value: String) {
    putStringPref("userAvatar", value)
}

fun setUserId(value: String) {
    cachedUserId = value
    AppGlobals.putStringPref("userId", value.encrypt())
}

fun setUserName(value: String) {
    putStringPref("userName", value)
}

fun setUserToken(value: String) {
    cachedUserToken = value
    AppGlobals.putStringPref("userToken", value.encrypt())
}
