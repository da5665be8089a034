package alook.browser.wxapi

/**
 * WeChat's answer to a sign-in request, posted on the app's event bus by WXEntryActivity: the
 * authorization code and the state the request was sent with.
 */
class WxAuthEvent(val code: String, val state: String)
