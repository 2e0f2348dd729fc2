/*
 * Logs in with a phone number and a Base64-encoded password, then hands the returned
 * LoginTokenBean to LoginLoginFragment. Progress is shown before the call and dismissed in both
 * callback paths, and a failure of any kind surfaces only as a toast.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.LoginLoginFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.LoginTokenBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginLoginAppointer extends BaseAppointer<LoginLoginFragment> {
    public LoginLoginAppointer(LoginLoginFragment view) {
        super(view);
    }

    public void requestLogin(String phone, String pwd) {
        view.showProgress();

        // pwd must not be null. It is encoded NO_WRAP from its default-charset bytes, so "123456"
        // is sent as "MTIzNDU2".
        Map<String, String> map = Datas.paramsOf("phone", phone, "password", Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));

        ServiceUtil.createService(APIService.class).app_login(map).enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Only a 2xx reply reaches this line. getResult() is the LoginTokenBean parsed
                // from the body and is passed unchanged to respLoginSuccess.
                view.respLoginSuccess(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
