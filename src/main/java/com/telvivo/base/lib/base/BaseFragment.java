/*
 * Wraps each subclass's content in a FrameLayout, taken from the base layout, that also holds the
 * loading, no-data and no-network layers. The content is inserted under those layers and initView
 * prepares it, then onViewCreated calls loadData. The visible and inVisible methods switch single
 * layers. showProgress and dismissProgress drive one reused dialog, which is dismissed when the
 * view goes.
 */
package com.telvivo.base.lib.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telvivo.base.lib.R;

/**
 * A fragment whose content sits under three state layers (loading, no data, no network) and
 * that can show a progress dialog. Subclasses inflate their content and pass it to
 * onCreateView; initView runs on it, and loadData once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    private View mLoading, mNoData, mNoNetwork;
    private ProgressDialog mProgress;

    protected abstract void initView(View view);

    public abstract void loadData();

    /**
     * Subclasses pass their inflated content here, not the container they were given.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup content, @Nullable Bundle savedInstanceState) {
        // The cast sends the call to the View overload below, which does the wrapping.
        return onCreateView(inflater, (View) content, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable View content, @Nullable Bundle savedInstanceState) {
        // No parent is given at inflation, since the fragment manager attaches the returned root
        // to the container itself.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.libbase_fragment_base, null, false);
        if (content != null) {
            // Index 0 puts the content under the layers from the base layout, because a
            // FrameLayout draws later children on top, so a visible layer covers the content.
            root.addView(content, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            initView(content);
        }
        // If the base layout lacks one of these ids the field stays null, and setState then
        // ignores it.
        mLoading = root.findViewById(R.id.libbase_state_loading);
        mNoData = root.findViewById(R.id.libbase_state_nodata);
        mNoNetwork = root.findViewById(R.id.libbase_state_nonetwork);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs every time the view is created, so a fragment that comes back from the back
        // stack loads again.
        loadData();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, duration).show();
        }
    }

    public void showProgress() {
        // Without an activity there is no context for the dialog, so nothing is shown.
        if (getActivity() == null) return;
        // One dialog is made on first use and reused after that. It cannot be cancelled by the
        // user, so only dismissProgress or onDestroyView closes it.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setMessage("加载中...");
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void visibleLoading() {
        setState(mLoading, View.VISIBLE);
    }

    public void inVisibleLoading() {
        setState(mLoading, View.GONE);
    }

    public void visibleNoData() {
        setState(mNoData, View.VISIBLE);
    }

    public void inVisibleNoData() {
        setState(mNoData, View.GONE);
    }

    public void inVisibleNoNetWork() {
        setState(mNoNetwork, View.GONE);
    }

    public void inVisibleAll() {
        inVisibleLoading();
        inVisibleNoData();
        inVisibleNoNetWork();
    }

    private void setState(View layer, int visibility) {
        if (layer != null) layer.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        // Dismissed first, so no progress dialog stays on screen after the fragment's view is
        // gone.
        dismissProgress();
        super.onDestroyView();
    }
}
