/*
 * Backs the bank-management screen. It fetches the user's bound card with the session token and
 * the fixed type "1", and separately queries account fund data with the token alone. Both requests
 * enqueue asynchronous Retrofit calls whose callbacks reset the fragment's state views with
 * inVisibleAll. On failure they show visibleNoData and a toast carrying the HTTP message or the
 * exception text. A successfully parsed card is delivered through respBankCard.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BankMgrFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BankCardVO;
import com.telvivo.salary.jump.model.QueryAssetDataVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankMgrAppointer extends BaseAppointer<BankMgrFragment> {

    public BankMgrAppointer(BankMgrFragment view) {
        super(view);
    }

    /**
     * Shows the inline loading view. Both callbacks hide it through inVisibleAll before showing
     * either the card or the no-data view.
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
                // The card object is passed exactly as getResult returns it, so the fragment
                // receives null whenever the reply carries no result.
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

    // 账户资金信息
    public void user_queryAssetData() {
        // Starts without showing a loading view or a dialog. The callbacks only reset the view's
        // state and report failures.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_queryAssetData(params).enqueue(new Callback<ApiResponseBody<QueryAssetDataVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<QueryAssetDataVO>> call, Response<ApiResponseBody<QueryAssetDataVO>> response) {
                view.dismissProgress();
                // An HTTP error switches the screen to the no-data view, the same end state a
                // transport failure reaches below.
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.visibleNoData();//异常时 无数据显示
                    view.showToast(response.message());
                    return;
                }

                view.inVisibleAll();
                // 解析
                QueryAssetDataVO r = response.body().getResult();
            }
            @Override
            public void onFailure(Call<ApiResponseBody<QueryAssetDataVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();//异常时 无数据显示
                view.showToast(t.getMessage());
            }
        });
    }

}
