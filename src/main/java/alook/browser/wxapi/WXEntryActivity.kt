package alook.browser.wxapi

import android.app.Activity
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's callback screen: WeChat starts <package>.wxapi.WXEntryActivity with the answer to a
 * share or sign-in; the answer goes to the SDK and the screen closes. App chooses wxAppId by the
 * package name; the share and sign-in code register with APP_ID.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, APP_ID, true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {}

    companion object {
        var wxAppId = ""
        val APP_ID: String get() = wxAppId
    }
}
