/*
 * Uploads the stored push device token to the server and retries every five seconds until an
 * upload succeeds. onStartCommand reads the token from AccountUtil and starts a Timer whose task
 * checks the persisted upload flag first. While the flag is false, the task calls sendDevToken,
 * which posts the push token with the login token and the device id. A successful response sets
 * the flag and stops the service, and onDestroy then cancels the timer.
 */
package com.telvivo.salary.jump.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description Push Token服务
 */

public class PushTokenService extends Service {
    private Timer timer;
    private int mPushType = 2;
    private String umengToken = "";

    interface DevTokenListener {
        void onDevTokenSendSuccess();
    }

    class MyBinder extends Binder implements DevTokenListener {

        @Override
        public void onDevTokenSendSuccess() {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the work is driven only by start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The timer goes with the service, so no upload runs for a service that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        umengToken = AccountUtil.getInstance().getPushToken();
        mPushType = AccountUtil.getInstance().getPushTokenType();
        // A start while running replaces the timer, so only one keeps trying.
        if (timer != null) timer.cancel();
        timer = new Timer();
        SendDevTokenTask task = new SendDevTokenTask();
        // The first attempt comes after one second and then every five seconds: ticks at 1, 6, 11
        // seconds and so on.
        timer.schedule(task, 1000, 5000);
        return super.onStartCommand(intent, flags, startId);
    }

    public class SendDevTokenTask extends TimerTask {

        @Override
        public void run() {
            // The flag is persisted, so if an earlier run already uploaded, the first tick ends
            // the service without sending anything.
            if (AccountUtil.getInstance().isPushTokenUpdate()) {
                timer.cancel();
                stopSelf();
                cancel();
            } else {
                // A token still missing or empty is read again, so one stored later is uploaded.
                if (TextUtils.isEmpty(umengToken)) {
                    umengToken = AccountUtil.getInstance().getPushToken();
                }
                sendDevToken();
            }
        }
    }


    private void sendDevToken() {
        String token = AccountUtil.getInstance().getToken();

        // Both tokens are required; if the user is not logged in yet, nothing is sent and the next
        // tick checks again.
        if (!TextUtils.isEmpty(umengToken) && !TextUtils.isEmpty(token)) {
            Map<String, String> map = Datas.paramsOf("token", token,
                    "dev_type", "2",
                    "dev_id", DeviceUtil.getDeviceID(this),
                    "dev_token", umengToken);
            ServiceUtil.createService(APIService.class).user_upUmeng(map).enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    // Only an HTTP status outside 200 to 299 is rejected here. The body is not
                    // inspected, and a rejection leaves the flag false so the ticks keep retrying.
                    if (!response.isSuccessful()) return;
                    AccountUtil.getInstance().setPushTokenHasUpdate(true);
                    stopSelf();
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                }
            });
        }
    }

}
