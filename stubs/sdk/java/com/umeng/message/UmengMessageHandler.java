// Stand-in for the Umeng push SDK (com.umeng.message, not served): handles arriving custom messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** Base does nothing. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
