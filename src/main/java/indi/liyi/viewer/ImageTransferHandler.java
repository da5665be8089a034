/*
 * Passes every message to the base Handler without adding any handling.
 */
package indi.liyi.viewer;

import android.os.Handler;
import android.os.Message;

class ImageTransferHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
