/*
 * Drives the add-account screen for one bank: it requests an SMS verification code for a phone,
 * then submits ID card details together with that code to bind the account. Both methods follow
 * one pattern. They show progress on the view, build a string parameter map from alternating keys
 * and values, and enqueue an asynchronous Retrofit call. Each callback dismisses progress before
 * either showing the error as a toast or calling back into the fragment. The bind request carries
 * the verification code from idCardBean, so sendVerification has to succeed first for the user to
 * have a code to enter.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BankAddCebFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAddCebAppointer extends BaseAppointer<BankAddCebFragment> {

    public BankAddCebAppointer(BankAddCebFragment view) {
        super(view);
    }

    /**
     * Requests a code for the given phone, always with the fixed "type" value "11". Only an HTTP
     * 2xx reply reaches showVerification.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("methodName", "app_sendVerificationCode",
                "phone", phone, "type", "11");
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // A non-2xx reply shows the HTTP status message as a toast and never opens the
                // verification input.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.showVerification();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Every field of idCardBean is copied into the map as a string, together with the saved
     * session token and the verification code the user entered.
     */
    public void user_bindGuangDaAccount(IdCardBean idCardBean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "sfz_zheng_pic", idCardBean.sfz_zheng_pic, "sfz_fan_pic", idCardBean.sfz_fan_pic,
                "name", idCardBean.name, "gender", idCardBean.gender, "idCode", idCardBean.idCode,
                "address", idCardBean.address, "birthdate", idCardBean.birthdate, "validDate", idCardBean.validDate,
                "accountNumber", idCardBean.accountNumber, "reservePhone", idCardBean.reservePhone, "verificationCode", idCardBean.verificationCode);
        ServiceUtil.createService(APIService.class).user_bindGuangDaAccount(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respBindGuangDaAccount();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

}
