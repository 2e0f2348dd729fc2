/*
 * Runs the bank-card flow on the phone-verification screen. It sends an SMS code to a phone, loads
 * the currently bound card, and binds a new card or rebinds over an old one using the entered
 * code. Every method enqueues an asynchronous Retrofit call built from a string parameter map
 * holding the session token or the phone. Each callback dismisses progress or clears the loading
 * state before reacting. Success on each path is reported through its own fragment method, while
 * HTTP errors and exceptions become toasts. The auto flag of sendVerification lets one server
 * error code pass as success; any other failure on that path closes the hosting activity.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.widget.Toast;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BankPhoneFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BankBean;
import com.telvivo.salary.jump.model.BankCardVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankPhoneAppointer extends BaseAppointer<BankPhoneFragment> {

    public BankPhoneAppointer(BankPhoneFragment view) {
        super(view);
    }

    /**
     * The auto flag changes only the failure handling below. The request itself always carries the
     * fixed "type" value "4".
     */
    public void sendVerification(String phone, final boolean auto) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("methodName", "app_sendVerificationCode",
                "phone", phone, "type", "4");
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // On success a long toast confirms the code was sent, and then the verification
                // input is shown.
                view.showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
                view.showVerification();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                // With auto set, an ApiException whose error code is 20002 is handled like
                // success: the verification input opens and no toast appears. Any other exception,
                // or any failure without auto, falls through to the toast.
                if (auto && t instanceof ApiException && ((ApiException) t).getErrorCode() == 20002) {
                    view.showVerification();
                    return;
                }
                view.showToast(t.getMessage());
                // When auto is set, the hosting activity is closed after the toast. When auto is
                // false, the screen stays open.
                if (auto) view.getActivity().finish();
            }
        });
    }

    /**
     * Same card lookup as on the bank-management screen: type "1", the inline loading view instead
     * of a dialog, and the no-data view on either kind of failure.
     */
    public void user_getBankCard() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "type", "1");
        ServiceUtil.createService(APIService.class).user_getBankCard(params).enqueue(new Callback<ApiResponseBody<BankCardVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BankCardVO>> call, Response<ApiResponseBody<BankCardVO>> response) {
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }

                // 解析respDatas
                BankCardVO card = response.body().getResult();
                // The card is forwarded as returned, so respBankCard may receive null when the
                // reply has no result.
                view.respBankCard(card);
            }
            @Override
            public void onFailure(Call<ApiResponseBody<BankCardVO>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();//异常时 无数据显示
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * bankId is turned into text by string concatenation, so 12 becomes "12". All other fields are
     * sent as held in bankBean, together with the given code and type "1".
     */
    public void user_bindBankCard(BankBean bankBean, String verificationCode) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "name", bankBean.user_name, "cardNumber", bankBean.bank_card_number, "bankId", bankBean.bankId + "",
                "bank", bankBean.bank_name, "reservePhone", bankBean.reservePhone, "cardPic", bankBean.cardPic,
                "verificationCode", verificationCode, "type", "1");
        ServiceUtil.createService(APIService.class).user_bindBankCard(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Only an HTTP 2xx reply reaches respBindBankCard. Failures only dismiss the
                // dialog and show a toast.
                view.respBindBankCard();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Builds the same parameters as user_bindBankCard plus oldId, which is converted to text the
     * same way, so 7 becomes "7". Success is reported through respRebindBankCard instead.
     */
    public void user_rebindBankCard(int oldId, BankBean bankBean, String verificationCode) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "oldId", oldId + "",
                "name", bankBean.user_name, "cardNumber", bankBean.bank_card_number, "bankId", bankBean.bankId + "",
                "bank", bankBean.bank_name, "reservePhone", bankBean.reservePhone, "cardPic", bankBean.cardPic,
                "verificationCode", verificationCode, "type", "1");
        ServiceUtil.createService(APIService.class).user_rebindBankCard(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respRebindBankCard();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

}
