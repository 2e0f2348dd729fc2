// Stand-in for the Umeng push SDK (com.umeng.message, not served): handles a tapped notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** Base does nothing. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
