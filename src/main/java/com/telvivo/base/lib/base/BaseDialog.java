package com.telvivo.base.lib.base;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * A dialog fragment whose registered views report clicks to one listener. By default a click
 * is reported and then the dialog closes; subclasses that keep it open override onClick.
 */
public class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    public interface OnClickListener {
        void onClick(DialogInterface dialog, View view, int which);
    }

    public interface OnShowListener {
        void onShow(DialogInterface dialog);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    protected OnClickListener mClickListener;
    private OnShowListener mShowListener;
    private OnDismissListener mDismissListener;

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mShowListener != null) {
            mShowListener.onShow(dialog);
        }
    }

    /**
     * Sends clicks on these views of the shown dialog to onClick.
     */
    protected void registerClickEvent(int... ids) {
        for (int id : ids) {
            View view = getDialog().findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(getDialog(), v, -1);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }
}
