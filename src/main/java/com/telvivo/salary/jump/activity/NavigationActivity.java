/*
 * Screen a logged-in user reaches from the splash: it hosts NavigationFragment with the toolbar
 * hidden, starts the OCR access-token request on create, and prompts to enable notifications when
 * they are off. A new intent arriving after logout sends the user to login once and closes this
 * screen. The back key drives a two-press exit, tracked in the static ExitHelp flag that a timer
 * clears after two seconds. The OCR instance is released in onDestroy, and the static hasGotToken
 * flag reports whether the token request succeeded.
 */
package com.telvivo.salary.jump.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.NavigationFragment;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NavigationActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return NavigationFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        // Starts the push device-token update whenever BaseActivity asks for the title; the title
        // itself is empty.
        AppPageDispatch.beginPushDeviceTokenUpdateServer(this);
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAccessToken();
        // Checked once per creation; if notifications are disabled the prompt appears at once,
        // while the token request may still be pending.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpened) {
            showNotifyAlertDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!AccountUtil.getInstance().hasLogin()) {
            // isOpenLogin makes repeated intents after logout show the toast and start login only
            // once; nothing in this class resets it.
            if (isOpenLogin) return;
            isOpenLogin = true;
            showToast("账号已失效，请重新登录");
            AppPageDispatch.beginLogin(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the OCR instance used by initAccessToken.
        OCR.getInstance(this).release();
    }

    // 需要返回键回调时，重写onKeyDown方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to close; other keys return false without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return false;
    }

    public void close() {
        // The first press sets the flag, shows a toast and schedules a reset after 2000 ms; a
        // press while the flag is set finishes. Presses at 0 s and 1.5 s exit, but at 0 s and 2.5
        // s the second press starts a new window.
        if (!ExitHelp.getExit()) {
            ExitHelp.setExit(true);
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ExitHelp.setExit(false);
                    // The timer's thread ends with its one task.
                    timer.cancel();
                }
            };
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            timer.schedule(task, 2000);
        } else {
            finish();
        }
    }

    /**
     * The flag is static, so every NavigationActivity instance shares it, and it is written from
     * the timer thread as well as the main thread.
     */
    public static class ExitHelp {
        public static Boolean isExit = false;

        public static void setExit(boolean value) {
            isExit = value;
        }

        public static boolean getExit() {
            return isExit;
        }
    }

    /**
     * Set true by the first successful token callback and never cleared here, so being static it
     * stays true for the rest of the process.
     */
    private static boolean hasGotToken = false;// OCR token 是否已获取

    public static boolean checkTokenStatus() {
        return hasGotToken;
    }

    public void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(final OCRError error) {
                error.printStackTrace();
                // Posted through runOnUiThread so the toast works even if the callback arrives off
                // the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(NavigationActivity.this, "licence方式获取token失败-" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, getApplicationContext());
    }

    private boolean isOpenLogin;

    public void showNotifyAlertDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface mDialog) {
                Dialog dialog = (Dialog) mDialog;
                TextView tv_title = Views.find(dialog, R.id.tv_title);
                tv_title.setText("您还未打开通知！");
                Button ok_btn = Views.find(dialog, R.id.ok_btn);
                ok_btn.setText("去设置");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                // Only ok_btn acts, opening this app's system settings page through setSysApp.
                if (view.getId() == R.id.ok_btn) {
                    setSysApp();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 功能<p/>- 跳转到手机系统设置页面
     */
    public void setSys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * 功能<p/>- 跳转到指定APP的系统设置页面
     */
    public void setSysApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            // 此方法是跳转本App的设置界面
            Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(intent);
        }
    }
}
