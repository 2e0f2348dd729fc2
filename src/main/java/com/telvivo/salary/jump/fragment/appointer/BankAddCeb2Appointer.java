/*
 * Runs the identity and bank-account steps of the bank-adding screen, each as an asynchronous
 * Retrofit call reporting back to the BankAddCeb2Fragment held as view. sendVerification asks for
 * a code to be sent to a phone. user_submitBankFactorInfo sends the name and id number from an
 * IdCardBean with that phone and code, and on success writes the phone and code back into the same
 * bean. The later calls read all their inputs from that bean, so they carry the phone and code
 * only after a successful submit, unless the caller set those fields itself. Every method shows a
 * progress dialog and dismisses it in both callbacks.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BankAddCeb2Fragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BankHtmlAccountVO;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAddCeb2Appointer extends BaseAppointer<BankAddCeb2Fragment> {

    public BankAddCeb2Appointer(BankAddCeb2Fragment view) {
        super(view);
    }

    /**
     * Requests a verification code for the given phone, passing the method name and the type value
     * "11" as given. The token is not sent here. On success only showVerification is called; the
     * body is not read.
     */
    public void sendVerification(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_sendVerificationCode",
                "phone", phone,
                "type", "11"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendVerificationCode(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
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
     * Phone and code arrive as arguments because the bean does not hold them yet. They are stored
     * only once the server answers with a 2xx status.
     */
    public void user_submitBankFactorInfo(IdCardBean bean, String reservePhone, String verificationCode) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "name", bean.name,
                "idCode", bean.idCode,
                "reservePhone", reservePhone,
                "verificationCode", verificationCode
        );
        Call<ApiResponseBody<BankHtmlAccountVO>> call = ServiceUtil.createService(APIService.class).user_submitBankFactorInfo(params);
        call.enqueue(new Callback<ApiResponseBody<BankHtmlAccountVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BankHtmlAccountVO>> call, Response<ApiResponseBody<BankHtmlAccountVO>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // These writes happen on the bean object passed in, so user_queryElectricAccount
                // and user_bindGuangDaAccount can send the same phone and code later. On any
                // failure the bean keeps its earlier values.
                bean.reservePhone = reservePhone;
                bean.verificationCode = verificationCode;
                view.respSubmitBankFactorInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BankHtmlAccountVO>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Re-queries with the name, id number and the phone stored in the bean. It reports through the
     * same respSubmitBankFactorInfo as the submit step, so the view handles both results in one
     * place.
     */
    public void user_queryElectricAccount(IdCardBean bean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "name", bean.name,
                "idCode", bean.idCode,
                "reservePhone", bean.reservePhone
        );
        Call<ApiResponseBody<BankHtmlAccountVO>> call = ServiceUtil.createService(APIService.class).user_queryElectricAccount(params);
        call.enqueue(new Callback<ApiResponseBody<BankHtmlAccountVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BankHtmlAccountVO>> call, Response<ApiResponseBody<BankHtmlAccountVO>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respSubmitBankFactorInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BankHtmlAccountVO>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends the id card fields and electricAccount from the bean. A successful bind is reported as
     * respBindElectricAccount(true, "").
     */
    public void user_bindElectricAccount(IdCardBean bean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "sfz_zheng_pic", bean.sfz_zheng_pic,
                "sfz_fan_pic", bean.sfz_fan_pic,
                "name", bean.name,
                "idCode", bean.idCode,
                "address", bean.address,
                "birthdate", bean.birthdate,
                "validDate", bean.validDate,
                "gender", bean.gender,
                "electricAccount", bean.electricAccount
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_bindElectricAccount(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // A non-2xx response is reported by toast alone; respBindElectricAccount with
                // false is reached only from onFailure.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respBindElectricAccount(true,"");
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                // The message is a fixed real-name-verification-failed line, then a newline, then
                // the throwable's message. The view gets it instead of a toast.
                view.respBindElectricAccount(false,"实名认证失败\n"+t.getMessage());
            }
        });
    }

    /**
     * Sends the full id card fields, accountNumber, and the reservePhone and verificationCode
     * stored by the submit step. The success body is not read.
     */
    public void user_bindGuangDaAccount(IdCardBean bean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "sfz_zheng_pic", bean.sfz_zheng_pic,
                "sfz_fan_pic", bean.sfz_fan_pic,
                "name", bean.name,
                "gender", bean.gender,
                "idCode", bean.idCode,
                "address", bean.address,
                "birthdate", bean.birthdate,
                "validDate", bean.validDate,
                "accountNumber", bean.accountNumber,
                "reservePhone", bean.reservePhone,
                "verificationCode", bean.verificationCode
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_bindGuangDaAccount(params);
        call.enqueue(new Callback<ApiResponseBody>() {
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
