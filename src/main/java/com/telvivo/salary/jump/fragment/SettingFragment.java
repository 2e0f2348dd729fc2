/*
 * Drives the settings screen: push-notification toggle, cache clearing, logout and an about page.
 * loadData asks the appointer for the push status and starts a background count of the cache size.
 * The push row does nothing until respQueryPushStatus stores a status; after that each tap
 * requests the opposite value, and respSetPushStatus records the answer. Logout and cache clearing
 * each go through a two-button confirmation dialog in which only the OK button acts. Cache work
 * runs on plain threads and posts its results back to the UI thread.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.DataCleanManager;
import com.telvivo.base.lib.utils.FileUtils;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.fragment.appointer.SettingAppointer;
import com.telvivo.salary.jump.model.QueryPushBean;
import com.telvivo.salary.jump.utils.AccountUtil;

public class SettingFragment extends BaseFragment{

    private TextView tv_login_out;

    private SettingAppointer appointer = new SettingAppointer(this);

    private TextView cache_size;

    private CheckBox ckb_name;

    public static SettingFragment newInstance(){
        return new SettingFragment();
    }

    /**
     * One listener serves all four clickable rows and tells them apart by view id.
     */
    private MyOnclickListener onclickListener = new MyOnclickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting,container,false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // The logout view is looked up twice; the listener is attached here and the reference is
        // kept below.
        Views.find(view,R.id.tv_login_out).setOnClickListener(onclickListener);
        Views.find(view,R.id.ll_clear_cache).setOnClickListener(onclickListener);
        Views.find(view,R.id.ll_push).setOnClickListener(onclickListener);
        Views.find(view,R.id.ll_about_us).setOnClickListener(onclickListener);
        tv_login_out = Views.find(view,R.id.tv_login_out);

        cache_size = Views.find(view,R.id.tv_cache_size);
        ckb_name = Views.find(view,R.id.ckb_name);
    }

    @Override
    public void loadData() {
        // The push-status request and the cache-size count start together and finish
        // independently.
        appointer.user_queryPushStatus();
        calculateCacheSize();
    }

    public void respQueryPushStatus(QueryPushBean data){
        if(data == null) return;
        // The checkbox is driven only by the status reported back, with 1 meaning on and anything
        // else off.
        ckb_name.setChecked(data.isOpen == 1);
        isPushOpen = data.isOpen;
    }

    public void respLogoutSuccess(){
        // Sends the logout event and clears the stored user data before opening NavigationActivity
        // and closing the current activity.
        DispatchEventBusUtils.sendMsgLogout();
        AccountUtil.getInstance().clearUserCache();
        startActivity(new Intent(getContext(),NavigationActivity.class));
        getActivity().finish();
    }

    /**
     * -1 means the push status is not yet known; respQueryPushStatus and respSetPushStatus replace
     * it with the reported value.
     */
    private int isPushOpen = -1;

    public void respSetPushStatus(int isOpen) {
        ckb_name.setChecked(isOpen == 1);
        isPushOpen = isOpen;
    }

    public void respBaseInfo(String content) {
        // Opens the web view screen with the given content as its page body.
        AppPageDispatch.beginWebviewActivity(getContext(), "关于我们", content);
    }

    public class MyOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_login_out:
                    showLoginOutAlertDialog();
                    break;
                case R.id.ll_clear_cache:
                    showClearcacheAlertDialog();
                    break;

                case R.id.ll_push:
                    // Taps before a status is known are ignored; with isPushOpen 1 the request
                    // sends 0, and with any other known value it sends 1.
                    if (isPushOpen != -1) {
                        appointer.user_setPushStatus(isPushOpen == 1 ? 0 : 1);
                    }
                    break;

                case R.id.ll_about_us:
                    // The about row opens a fixed page address in the web view screen.
                    AppPageDispatch.beginUrlWebviewActivity(getContext(), "关于我们", "https://app.example/appweb/AboutUs.html");
                    break;

            }
        }
    }

    /**
     * 清理缓存提示框
     */
    public void showClearcacheAlertDialog() {
        final MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        // The title is set each time the dialog is shown.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                ((TextView) Views.find((Dialog) dialog1, R.id.tv_title)).setText("确定清除缓存！");

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                // Only the OK button clears the cache; other buttons cause no action here.
                switch (v.getId()) {
                    case R.id.ok_btn:
                        clearCache();
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * 退出登录提示框
     */
    public void showLoginOutAlertDialog(){
        final MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                ((TextView) Views.find((Dialog) dialog1, R.id.tv_title)).setText("确定退出登录吗！");

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Only the OK button sends the logout request; the screen changes later,
                        // in respLogoutSuccess.
                        appointer.user_logout();
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    private void clearCache() {
        ClearCacheRunnable clearCacheRunnable = new ClearCacheRunnable(new ClearCacheListener() {
            @Override
            public void onClearCacheFinished() {
                // This callback runs on the worker thread, so the toast is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
                    }
                });
                // Recounts the cache after clearing, on yet another thread, so the shown size
                // reflects the cleared state.
                calculateCacheSize();
            }
        });
        Thread clearCacheThread = new Thread(clearCacheRunnable);
        clearCacheThread.start();
    }

    public static class ClearCacheRunnable implements Runnable{

        ClearCacheListener listener;

        public ClearCacheRunnable(ClearCacheListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Clearing runs first and the listener fires only after FileUtils.clearCache returns
            // on this same worker thread.
            FileUtils.clearCache();
            listener.onClearCacheFinished();
        }
    }

    public interface ClearCacheListener{
        void onClearCacheFinished();
    }

    public void calculateCacheSize(){
        CacheSizeCalculateListener listener = new CacheSizeCalculateListener() {
            @Override
            public void onCalculateFinished(final long cacheSize) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cache_size.setText(DataCleanManager.getFormatSize(cacheSize));
                    }
                });
            }
        };

        CalculateCacheSizeRunnable calculateCacheSizeRunnable = new CalculateCacheSizeRunnable(listener);

        Thread calculateCacheSizeThread = new Thread(calculateCacheSizeRunnable);
        calculateCacheSizeThread.start();
    }

    interface CacheSizeCalculateListener{
        void onCalculateFinished(long cacheSize);
    }

    static class CalculateCacheSizeRunnable implements Runnable{
        CacheSizeCalculateListener listener;

        public CalculateCacheSizeRunnable(CacheSizeCalculateListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            long cacheSize = 0;
            // If counting throws, the size stays 0 and the listener is still called, so the screen
            // shows zero instead of staying blank.
            try {
                cacheSize = FileUtils.getCacheSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onCalculateFinished(cacheSize);
        }
    }

}
