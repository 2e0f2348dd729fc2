/*
 * Loads one order's details and enrolls the user in that order, each as an asynchronous Retrofit
 * call reporting back to the ApplyDetailFragment held as view. Both requests send the current
 * token from AccountUtil with the order number, and enrollment also sends an agency id. The detail
 * load drives the view's loading and no-data states. Enrollment uses a progress dialog and reports
 * a network failure through an error dialog rather than a toast.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.ApplyDetailFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.OrderInfoVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyDetailAppointer extends BaseAppointer<ApplyDetailFragment> {

    public ApplyDetailAppointer(ApplyDetailFragment view) {
        super(view);
    }

    /**
     * Shows the loading state itself before the call and hides it in both callbacks; any failure
     * leaves the view in its no-data state.
     */
    public void user_getOrderInfo(String orderNo) {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "orderNo", orderNo);
        Call<ApiResponseBody<OrderInfoVO>> call = ServiceUtil.createService(APIService.class).user_getOrderInfo(params);
        call.enqueue(new Callback<ApiResponseBody<OrderInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<OrderInfoVO>> call, Response<ApiResponseBody<OrderInfoVO>> response) {
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                OrderInfoVO info = response.body().getResult();
                view.respOrderInfo(info);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<OrderInfoVO>> call, Throwable t) {
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    public void user_enrollOrder(String orderNo, String agencyId) {
        // TextUtils.isEmpty is true for null as well as "", so in either case nothing is sent and
        // the view gets no feedback. agencyId is passed through without a check.
        if (TextUtils.isEmpty(orderNo)){
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "orderNo", orderNo,
                "agencyId", agencyId,
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_enrollOrder(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // Loading is hidden here too, though this method only shows the progress dialog,
                // so both indicators are down whatever the outcome.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respEnrollOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                // A network or conversion failure appears as an error dialog, while a non-2xx
                // response only gets a toast.
                view.showErrorDialog(t.getMessage());
            }
        });
    }
}
