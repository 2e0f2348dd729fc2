/*
 * Backs NaviHomeTabMineFragment with three token-authenticated Retrofit requests: personal info, a
 * base-info text and a bank HTML page. app_getBaseInfo and user_getBankH5 call showProgress before
 * enqueuing, and every branch of their callbacks dismisses it. user_personInfo only dismisses
 * progress, leaving it to the caller to show it. On a non-2xx status, the base-info and bank
 * requests switch to the no-data state and toast the HTTP message, while the personal-info request
 * only toasts. A successful response passes either the whole result or a single field of it to the
 * matching resp* method.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.NaviHomeTabMineFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BankH5VO;
import com.telvivo.salary.jump.model.BaseInfoVO;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviHomeTabMineAppointer extends BaseAppointer<NaviHomeTabMineFragment> {

    public NaviHomeTabMineAppointer(NaviHomeTabMineFragment view) {
        super(view);
    }

    /**
     * Sends the token only. dismissProgress and inVisibleAll run before the status check, so both
     * branches end with progress and the state views cleared.
     */
    public void user_personInfo() {
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_personInfo(map);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                UserInfoBean result = response.body().getResult();
                view.respUserInfoBean(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                // On network failure this request shows no toast and no no-data view; it only
                // clears progress and hides the state views.
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }

    public void app_getBaseInfo() {

        view.showProgress();
        // Sends type "1" with the token, the same parameters as user_getBankH5. The two requests
        // differ only in endpoint and in which field of the result reaches the view.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "type", "1");
        Call<ApiResponseBody<BaseInfoVO>> call = ServiceUtil.createService(APIService.class).app_getBaseInfo(map);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVO>> call, Response<ApiResponseBody<BaseInfoVO>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                view.inVisibleAll();
                BaseInfoVO result = response.body().getResult();
                // Only the content field of BaseInfoVO is handed to respBaseInfo, not the whole
                // object.
                view.respBaseInfo(result.content);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    public void user_getBankH5() {
        view.showProgress();
        // Progress is shown before the map is built, and the callbacks dismiss it on every path.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "type", "1");
        Call<ApiResponseBody<BankH5VO>> call = ServiceUtil.createService(APIService.class).user_getBankH5(map);
        call.enqueue(new Callback<ApiResponseBody<BankH5VO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BankH5VO>> call, Response<ApiResponseBody<BankH5VO>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                view.inVisibleAll();
                BankH5VO result = response.body().getResult();
                // Only htmlContent reaches respBankH5, so the view receives a string rather than
                // the BankH5VO.
                view.respBankH5(result.htmlContent);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BankH5VO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }
}
