package alook.browser.wxapi

import alook.browser.AppGlobals
import android.app.Activity
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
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

    /** A sign-in answer goes to the account page, which checks its state. */
    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AppGlobals.appEventBus.post(WxAuthEvent(resp.code ?: "", resp.state ?: ""))
        }
    }

    companion object {
        var wxAppId = ""
        val APP_ID: String get() = wxAppId
    }
}
