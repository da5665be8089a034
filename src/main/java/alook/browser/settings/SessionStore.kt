package alook.browser.settings

import alook.browser.appContext
import alook.browser.decrypt
import alook.browser.encrypt
import alook.browser.getStringPrefOr
import alook.browser.isPackageInstalled
import alook.browser.putStringPref

private var cachedUserId: String = decrypt(getStringPrefOr("userId"), true)
private var cachedUserToken: String = decrypt(getStringPrefOr("userToken"), true)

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
    return cachedUserId.length > 0
}

fun isWeChatInstalled(): Boolean {
    return isPackageInstalled(appContext, "com.tencent.mm")
}

fun setUserAvatar(value: String) {
    putStringPref("userAvatar", value)
}

fun setUserId(value: String) {
    cachedUserId = value
    putStringPref("userId", encrypt(value))
}

fun setUserName(value: String) {
    putStringPref("userName", value)
}

fun setUserToken(value: String) {
    cachedUserToken = value
    putStringPref("userToken", encrypt(value))
}
