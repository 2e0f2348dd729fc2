/*
 * Drives the salary account screen. It loads the page data, submits a cash withdrawal and fetches
 * the user's personal info, each as one asynchronous Retrofit call whose callback reports back to
 * the AccountAssetFragment held as view. Every request carries the token read from the AccountUtil
 * singleton at call time, packed into a string map by Datas.paramsOf. Each callback first clears
 * the indicator its method uses. It then either toasts the HTTP status message for a non-2xx
 * response or hands the unwrapped result to the matching resp method on the view.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.AccountAssetFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.SalaryPageInfoVO;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountAssetAppointer extends BaseAppointer<AccountAssetFragment> {

    public AccountAssetAppointer(AccountAssetFragment view) {
        super(view);
    }

    /**
     * Loads the salary page data without showing any indicator first; both callbacks only hide the
     * loading state. Every failure, whether HTTP or network, shows a toast and also leaves the
     * view in its no-data state.
     */
    public void user_salaryPageInfo() {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<SalaryPageInfoVO>> call = ServiceUtil.createService(APIService.class).user_salaryPageInfo(params);
        call.enqueue(new Callback<ApiResponseBody<SalaryPageInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SalaryPageInfoVO>> call, Response<ApiResponseBody<SalaryPageInfoVO>> response) {
                view.inVisibleLoading();
                // isSuccessful is false for any status outside 200 to 299, so a 500 response is
                // toasted with its reason phrase and getResult is never reached.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                SalaryPageInfoVO bean = response.body().getResult();
                view.respSalaryPageInfoVO(bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SalaryPageInfoVO>> call, Throwable t) {
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends a withdrawal behind a progress dialog. The password bytes (UTF-8, Android's default
     * charset) are Base64-encoded with NO_WRAP so no line break ends up in the form value. The
     * amount becomes text by string concatenation, so 250.5 is sent as "250.5" and 100 as "100.0".
     */
    public void user_salaryAccountCash(String password, double cashMoney) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "cashPassword", Base64.encodeToString(password.getBytes(),Base64.NO_WRAP),
                "cashMoney", cashMoney + "",
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_salaryAccountCash(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Both the progress dialog and the loading state are hidden before the status is
                // checked, so neither stays up on any outcome.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The success body is not read; the view is only told the withdrawal went through.
                view.respSalaryAccountCash();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Fetches personal info behind a progress dialog. Unlike the page-data request, a failure here
     * only toasts and does not switch the view to its no-data state.
     */
    public void user_personInfo() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_personInfo(params);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                UserInfoBean result = response.body().getResult();
                view.respUserInfoBean(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
