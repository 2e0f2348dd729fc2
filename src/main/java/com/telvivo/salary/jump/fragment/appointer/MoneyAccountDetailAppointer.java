/*
 * Loads one page of money account detail for MoneyAccountDetailFragment using the stored token.
 * The call does not show progress itself. Every reply first dismisses progress and hides the
 * loading view and all other state views. It then passes either the parsed MoneyAccountDetailVO or
 * null to respListData.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.MoneyAccountDetailFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.MoneyAccountDetailVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyAccountDetailAppointer extends BaseAppointer<MoneyAccountDetailFragment> {
    public MoneyAccountDetailAppointer(MoneyAccountDetailFragment view) {
        super(view);
    }

    /**
     * page and pageSize are sent as decimal strings, so page 2 with pageSize 20 becomes "2" and
     * "20"; neither value is range-checked.
     */
    public void user_moneyAccountDetail(int page, int pageSize) {
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "page", page + ""
                , "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class).user_moneyAccountDetail(map).enqueue(new Callback<ApiResponseBody<MoneyAccountDetailVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<MoneyAccountDetailVO>> call, Response<ApiResponseBody<MoneyAccountDetailVO>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    // After a non-2xx status the toast is shown first, then null tells the
                    // fragment that this page has no data.
                    view.respListData(null);
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<MoneyAccountDetailVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // On a thrown failure respListData(null) runs before the toast, the reverse of the
                // non-2xx path.
                view.respListData(null);
                view.showToast(t.getMessage());
            }
        });
    }
}
