package com.telvivo.base.lib.dialog;

import com.telvivo.base.lib.R;

/**
 * A message (tv_title) with one button, ok_btn.
 */
public class MessageOneAlertDialog extends MessageTwoAlertDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.libbase_dialog_message_one;
    }
}
