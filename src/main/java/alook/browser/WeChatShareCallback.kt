/*
 * Shares a URL to WeChat as a webpage message. It builds the webpage object and message, wraps
 * them in a send request for the given scene, then registers the app ID and sends the request,
 * using the URL both as the link and as the description.
 */
package alook.browser

import alook.browser.wxapi.WXEntryActivity
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatShareCallback(
    private val url: String,
    private val title: String?,
    private val activity: BrowserActivity
) : (Int, ByteArray?, Bitmap?) -> Unit {

    override fun invoke(scene: Int, thumbData: ByteArray?, bitmap: Bitmap?) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        // Ready-made thumbnail bytes take priority over the bitmap; with neither, the message has
        // no thumbnail.
        if (thumbData != null) {
            msg.thumbData = thumbData
        } else if (bitmap != null) {
            msg.setThumbImage(bitmap)
        }
        msg.description = url
        val req = SendMessageToWX.Req()
        // The millisecond clock keeps transaction ids distinct between requests, giving "webpage"
        // followed by the current millisecond count.
        req.transaction = "webpage${System.currentTimeMillis()}"
        req.message = msg
        req.scene = scene
        val api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID, true)
        api.registerApp(WXEntryActivity.APP_ID)
        api.sendReq(req)
    }

}
