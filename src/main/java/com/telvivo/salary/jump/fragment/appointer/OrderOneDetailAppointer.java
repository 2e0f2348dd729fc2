/*
 * Drives OrderOneDetailFragment through an order's detail and info and through signing its
 * protocol, enqueuing every request through Retrofit. The detail and info requests use the loading
 * view. The verification, protocol and signing requests use the progress indicator, and the
 * protocol and signing callbacks clear the loading view as well. sendVerification requests a code
 * for the stored phone and calls showVerification on success. user_signProtocol takes an order
 * number, a verification code and the SignProtocolDialog to close once the server accepts the
 * signing. user_signBestSignProtocol signs without a code and returns a SignProtocolVO. Failures
 * toast either the HTTP message or the exception message.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.dialog.SignProtocolDialog;
import com.telvivo.salary.jump.fragment.OrderOneDetailFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.OrderInfoVO;
import com.telvivo.salary.jump.model.ProtocolVO;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.model.SignProtocolVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderOneDetailAppointer extends BaseAppointer<OrderOneDetailFragment> {

    public OrderOneDetailAppointer(OrderOneDetailFragment view) {
        super(view);
    }

    /**
     * Sends the token only, with no order number. Both callbacks hide the loading view first, and
     * a non-2xx status shows the no-data view after the toast.
     */
    public void user_queryOrderDetail() {
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<QueryOrderDetailVO>> call = ServiceUtil.createService(APIService.class).user_queryOrderDetail(map);
        call.enqueue(new Callback<ApiResponseBody<QueryOrderDetailVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<QueryOrderDetailVO>> call, Response<ApiResponseBody<QueryOrderDetailVO>> response) {
                view.inVisibleLoading();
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
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Shows the loading view before enqueueing and sends orderNo as given. Both callbacks hide the
     * loading view however the request ends.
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

    public void sendVerification() {
        view.showProgress();
        // This map differs from the others: it names the method in a methodName entry, sends the
        // stored user's phone instead of a token, and uses type "10". getUserInfo() must already
        // hold a user, because phone is read from it directly.
        Map<String, String> map = Datas.paramsOf("methodName", "app_sendVerificationCode", "phone", AccountUtil.getInstance().getUserInfo().phone, "type", "10");
        // Uses the raw ApiResponseBody with no result type, since only the status is checked.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendVerificationCode(map);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // A failed send only dismisses progress and toasts. The loading and no-data views
                // are left alone because this request never touched them.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // showVerification is the view's only signal that the code request succeeded.
                view.showVerification();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });

    }

    public void user_getProtocolById(String orderNo) {

        view.showProgress();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "orderNo", orderNo);
        Call<ApiResponseBody<ProtocolVO>> call = ServiceUtil.createService(APIService.class).user_getProtocolById(map);
        call.enqueue(new Callback<ApiResponseBody<ProtocolVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ProtocolVO>> call, Response<ApiResponseBody<ProtocolVO>> response) {
                // dismissProgress and inVisibleLoading both run before the status check, so
                // neither indicator stays visible after any response.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                ProtocolVO result = response.body().getResult();
                view.respProtocolById(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ProtocolVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * The dialog is passed in so that it is closed only on success; on failure it stays open while
     * the no-data view and a toast are shown.
     */
    public void user_signProtocol(SignProtocolDialog dialog, String orderNo, String verificationCode) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "orderNo", orderNo, "verificationCode",
                verificationCode);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_signProtocol(map);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // dismissAllowingStateLoss closes the dialog even after the fragment state has
                // been saved, a case where a plain dismiss would throw IllegalStateException.
                dialog.dismissAllowingStateLoss();
                // respSignProtocol receives no payload, because the response body is never read.
                view.respSignProtocol();


            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Signs with only the token and order number, with no verification code, and passes the
     * returned SignProtocolVO to respSignBestSignProtocol.
     */
    public void user_signBestSignProtocol(String orderNo) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "orderNo", orderNo);
        Call<ApiResponseBody<SignProtocolVO>> call = ServiceUtil.createService(APIService.class).user_signBestSignProtocol(map);
        call.enqueue(new Callback<ApiResponseBody<SignProtocolVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SignProtocolVO>> call, Response<ApiResponseBody<SignProtocolVO>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                SignProtocolVO result = response.body().getResult();

                view.respSignBestSignProtocol(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SignProtocolVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }
}
