/*
 * Runs phone registration for LoginRegisterFragment in two calls: sendVerification requests an SMS
 * code with "type" "1", and requestRegister submits the phone, the code and a Base64 password.
 * Both show progress and dismiss it in every callback path. A successful registration hands the
 * typed credentials and the new token back to the fragment. An ApiException with error code 10002
 * also closes the host activity after its toast.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.LoginRegisterFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.LoginTokenBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRegisterAppointer extends BaseAppointer<LoginRegisterFragment> {
    public LoginRegisterAppointer(LoginRegisterFragment view) {
        super(view);
    }

    /**
     * The flow matches the other sendVerification methods and differs only in the "type" value;
     * respVerification is called only on a 2xx reply.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("methodName", "app_sendVerificationCode"
                , "phone", phone
                , "type", "1");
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
     * registerAccount is sent under the key "phone". registerAccount and registerPwd are final so
     * the callback can pass them to the fragment once the reply arrives.
     */
    public void requestRegister(final String registerAccount, String verification, final String registerPwd) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf("verificationCode", verification, "phone", registerAccount
                , "password", Base64.encodeToString(registerPwd.getBytes(), Base64.NO_WRAP));

        ServiceUtil.createService(APIService.class).app_register(map).enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.showToast(response.body().getMessage());
                // The token is taken from the LoginTokenBean result and passed alongside the
                // unencoded password the user typed.
                view.respRegisterPhoneSuccess(registerAccount, registerPwd, response.body().getResult().token);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());

                // The instanceof check keeps other Throwables, such as network errors, on the
                // toast-only path. For code 10002 the toast is queued first and then
                // getActivity().finish() closes the screen.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10002) {
                    view.getActivity().finish();
                }
            }
        });
    }
}
