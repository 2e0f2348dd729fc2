/*
 * Drives the forgot-password screen of LoginForgetPwdFragment through three network steps: request
 * an SMS code, check the code, then submit a new password. Each request builds a string parameter
 * map with Datas.paramsOf and enqueues an asynchronous Retrofit call, and its callback dismisses
 * the progress indicator before reporting to the fragment. A non-2xx status or a thrown failure
 * ends in a toast, and only a 2xx reply calls the fragment's next-step method. The methods do not
 * enforce this order themselves, so the fragment decides when each one is called.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.text.TextUtils;
import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.LoginForgetPwdFragment;
import com.telvivo.salary.jump.http.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginForgetPwdAppointer extends BaseAppointer<LoginForgetPwdFragment> {
    public LoginForgetPwdAppointer(LoginForgetPwdFragment view) {
        super(view);
    }

    /**
     * Asks the server to send a code to phone with "type" "9" and calls showVerification only on a
     * 2xx reply. Unlike app_checkSendCode, phone is not checked for emptiness here.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("methodName", "app_sendVerificationCode"
                , "phone", phone
                , "type", "9");
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // isSuccessful looks only at the HTTP status (200 to 299), and response.message()
                // is the HTTP reason phrase rather than a message from the body.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.showVerification();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                // Covers connection errors, timeouts and anything thrown while turning the reply
                // into ApiResponseBody. The toast shows whatever getMessage returns for that
                // Throwable.
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Both inputs are checked before progress is shown, so a null or empty phone or code returns
     * with a toast and sends no request. The keys here are "mobile" and "mobile_verify", not the
     * "phone" and "verificationCode" keys the other requests use.
     */
    public void app_checkSendCode(final String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            view.showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showToast("验证码不能为空");
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("mobile", phone, "mobile_verify", code);
        ServiceUtil.createService(APIService.class).app_checkSendCode(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Reached only on a 2xx reply; checkSendCode on the fragment receives no data from
                // the body.
                view.checkSendCode();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * phone and newPwd are final because the anonymous callback reads them after this method has
     * returned, while verification is sent exactly as given.
     */
    public void requestForgetPwd(final String phone, String verification, final String newPwd) {
        view.showProgress();

        // newPwd must not be null. It is sent Base64-encoded with NO_WRAP so the value has no
        // line break; for example "abc" becomes "YWJj".
        Map<String, String> map = Datas.paramsOf("verificationCode", verification, "phone", phone
                , "password", Base64.encodeToString(newPwd.getBytes(), Base64.NO_WRAP));

        ServiceUtil.createService(APIService.class).app_forgetPassword(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The server's message is toasted first, then respUpdatePwdSuccess receives the
                // phone and the plain newPwd, not its Base64 form.
                view.showToast(response.body().getMessage());
                view.respUpdatePwdSuccess(phone, newPwd);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

}
