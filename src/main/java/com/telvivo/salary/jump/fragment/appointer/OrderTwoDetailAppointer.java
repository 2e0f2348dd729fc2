/*
 * Loads order detail and order info for OrderTwoDetailFragment through token-authenticated
 * Retrofit requests. Both methods show the loading view before enqueueing and hide it first in
 * every callback. They then either pass the unwrapped result to a resp* method, or show the
 * no-data view with a toast of the HTTP status message or the exception message. The two requests
 * are independent, and neither method calls the other.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.OrderTwoDetailFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.OrderInfoVO;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTwoDetailAppointer extends BaseAppointer<OrderTwoDetailFragment> {

    public OrderTwoDetailAppointer(OrderTwoDetailFragment view) {
        super(view);
    }

    /**
     * Sends the token only, with no order number. The unwrapped result goes to
     * respQueryOrderDetail unchanged.
     */
    public void user_queryOrderDetail() {
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<QueryOrderDetailVO>> call = ServiceUtil.createService(APIService.class).user_queryOrderDetail(map);
        call.enqueue(new Callback<ApiResponseBody<QueryOrderDetailVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<QueryOrderDetailVO>> call, Response<ApiResponseBody<QueryOrderDetailVO>> response) {
                view.inVisibleLoading();
                // On a non-2xx status the toast is shown first and then the no-data view. The body
                // is not read on this path.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                QueryOrderDetailVO result = response.body().getResult();
                view.respQueryOrderDetail(result);


            }

            @Override
            public void onFailure(Call<ApiResponseBody<QueryOrderDetailVO>> call, Throwable t) {
                // On network failure the no-data view is shown before the toast, the reverse of
                // the order used for an HTTP error.
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Puts orderNo into the map as given, alongside the token. The callbacks follow the same
     * loading, toast and no-data handling as user_queryOrderDetail.
     */
    public void user_getOrderInfo(String orderNo) {
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "orderNo", orderNo);
        Call<ApiResponseBody<OrderInfoVO>> call = ServiceUtil.createService(APIService.class).user_getOrderInfo(map);
        call.enqueue(new Callback<ApiResponseBody<OrderInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<OrderInfoVO>> call, Response<ApiResponseBody<OrderInfoVO>> response) {
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                OrderInfoVO result = response.body().getResult();
                view.respOrderInfo(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<OrderInfoVO>> call, Throwable t) {
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }
}
