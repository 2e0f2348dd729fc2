/*
 * Handles the change-login-password screen and logout for ModifyLoginPwdFragment. sendVerification
 * requests an SMS code with "type" "2", and requestEditLoginPwd sends the code, the stored token
 * and a Base64 password. user_logout clears a push-token flag and then calls the server logout.
 * Every request shows progress first and dismisses it in each callback path. An ApiException with
 * code 10002 during the password change finishes the host activity, while code 10003 during logout
 * is still reported to the fragment as a successful logout.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.salary.jump.fragment.ModifyLoginPwdFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyLoginPwdAppointer extends BaseAppointer<ModifyLoginPwdFragment> {
    public ModifyLoginPwdAppointer(ModifyLoginPwdFragment view) {
        super(view);
    }

    /**
     * The flow is the same as the register and cash-password versions, and only "type" differs.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("methodName", "app_sendVerificationCode"
                , "phone", phone
                , "type", "2");
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respVerification();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Changes the login password. It uses the current session token and a
     * Base64 (NO_WRAP) password, and password must not be null.
     */
    public void requestEditLoginPwd(String verification, String password) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf("verificationCode", verification
                , "token", AccountUtil.getInstance().getToken()
                , "password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));

        ServiceUtil.createService(APIService.class).user_editLoginPassword(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // On a 2xx reply the server message is toasted before respEditLoginPwdSuccess is
                // called; no result is read from the body.
                view.showToast(response.body().getMessage());
                view.respEditLoginPwdSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());

                // Other ApiException codes and plain network errors only toast and keep the screen
                // open.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10002) {
                    view.getActivity().finish();
                }
            }
        });
    }

    /**
     * The push-token-updated flag in AccountUtil is reset before the request is sent, so it stays
     * false whether or not the server logout later succeeds.
     */
    public void user_logout() {
        AccountUtil.getInstance().setPushTokenHasUpdate(false);

        logout();
    }

    private void logout() {
        view.showProgress();
        // Sends the device ID read through the fragment's Context, the current token and "type"
        // "1".
        Map<String, String> map = Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()), "token", AccountUtil.getInstance().getToken(), "type", "1");

        ServiceUtil.createService(APIService.class).user_logout(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respLogoutSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());

                // For error code 10003 the toast appears and then respLogoutSuccess runs as if the
                // server had accepted the logout, so the fragment takes the same path in both
                // cases.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10003) {
                    view.respLogoutSuccess();
                }
            }
        });
    }
}
