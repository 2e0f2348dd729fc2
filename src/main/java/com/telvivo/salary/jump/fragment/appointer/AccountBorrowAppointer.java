/*
 * Drives the pre-borrow account screen. It loads the page data, submits a cash withdrawal from the
 * pre-borrow account and fetches the user's personal info, each as one asynchronous Retrofit call
 * reporting back to the AccountBorrowFragment held as view. Each request sends the token taken
 * from the AccountUtil singleton when the method runs. The callbacks clear the method's indicator
 * first. A non-2xx response is then toasted with its status message, and otherwise the result from
 * the response body goes to the matching resp method.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.util.Base64;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.AccountBorrowFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.PreborrowPageInfoVO;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountBorrowAppointer extends BaseAppointer<AccountBorrowFragment> {

    public AccountBorrowAppointer(AccountBorrowFragment view) {
        super(view);
    }

    /**
     * Loads the pre-borrow page data with no indicator shown beforehand; the callbacks only hide
     * loading. Any failure ends in the no-data state plus a toast.
     */
    public void user_preborrowPageInfo() {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<PreborrowPageInfoVO>> call = ServiceUtil.createService(APIService.class).user_preborrowPageInfo(params);
        call.enqueue(new Callback<ApiResponseBody<PreborrowPageInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PreborrowPageInfoVO>> call, Response<ApiResponseBody<PreborrowPageInfoVO>> response) {
                view.inVisibleLoading();
                // A status outside the 2xx range is reported by its reason phrase and stops before
                // the body is read.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                PreborrowPageInfoVO bean = response.body().getResult();
                view.respPreborrowPageInfoVO(bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PreborrowPageInfoVO>> call, Throwable t) {
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Withdraws behind a progress dialog. The password is sent as NO_WRAP Base64 of its UTF-8
     * bytes, keeping the value on one line. The double amount is stringified by concatenation,
     * e.g. 80 becomes "80.0" and 12.75 stays "12.75".
     */
    public void user_preborrowAccountCash(String password, double cashMoney) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "cashPassword", Base64.encodeToString(password.getBytes(),Base64.NO_WRAP),
                "cashMoney", cashMoney + "",
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_preborrowAccountCash(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Hiding both indicators before the status check means the dialog and loading
                // state are cleared whether the withdrawal succeeds or not.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Nothing is read from the success body; the view is just notified.
                view.respPreborrowAccountCash();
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
     * Loads personal info under a progress dialog. Failures toast only, leaving the screen's other
     * states untouched.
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
