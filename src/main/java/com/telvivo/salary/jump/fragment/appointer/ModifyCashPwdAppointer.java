/*
 * Changes the cash password for ModifyCashPwdFragment. sendVerification requests an SMS code with
 * "type" "3" for the given phone, and requestEditCashPwd sends the code, the stored token and the
 * new Base64 password. Both calls show progress and dismiss it in every callback. Success shows
 * the server message and then calls respEditCashPwdSuccess; failures toast, and an ApiException
 * with error code 10002 also finishes the host activity.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.ModifyCashPwdFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyCashPwdAppointer extends BaseAppointer<ModifyCashPwdFragment> {
    public ModifyCashPwdAppointer(ModifyCashPwdFragment view) {
        super(view);
    }

    /**
     * phone is not checked before sending. respVerification is reached only on an HTTP 2xx reply,
     * and any other status toasts the reason phrase.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("methodName", "app_sendVerificationCode"
                , "phone", phone
                , "type", "3");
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
     * Changes the cash password. It sends the session token read from
     * AccountUtil at call time instead of a phone number. pwd must not be null and is sent Base64
     * (NO_WRAP) encoded.
     */
    public void requestEditCashPwd(String verification, String pwd) {
        view.showProgress();

        // The token is read at the moment the map is built, so a token stored later does not
        // change a request that is already queued.
        Map<String, String> map = Datas.paramsOf("verificationCode", verification
                , "token", AccountUtil.getInstance().getToken()
                , "password", Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));

        ServiceUtil.createService(APIService.class).user_editCashPassword(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The server's message is toasted before the fragment callback, and no result data
                // from the body is used.
                view.showToast(response.body().getMessage());
                view.respEditCashPwdSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());

                // Only an ApiException whose code is 10002 finishes the activity hosting the
                // fragment. Network errors and other codes only toast and leave the screen open.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10002) {
                    view.getActivity().finish();
                }
            }
        });
    }
}
