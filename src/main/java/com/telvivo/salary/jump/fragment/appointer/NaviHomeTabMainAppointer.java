/*
 * Loads the home tab's banner list and asset data for NaviHomeTabMainFragment through Retrofit,
 * with each request carrying the current account token from AccountUtil. Both methods enqueue
 * asynchronously. On a 2xx status they hand the unwrapped result to a resp* method on the view;
 * otherwise they hide the content, show the no-data state and toast the message. Neither method
 * shows progress itself. The asset callbacks call dismissProgress in every branch, and the banner
 * callbacks call it only on network failure.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.NaviHomeTabMainFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BannerVO;
import com.telvivo.salary.jump.model.QueryAssetDataVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviHomeTabMainAppointer extends BaseAppointer<NaviHomeTabMainFragment> {

    public NaviHomeTabMainAppointer(NaviHomeTabMainFragment view) {
        super(view);
    }

    /**
     * Sends the token together with platformType "1". The request runs off the caller's thread,
     * and its outcome arrives only in the callbacks below.
     */
    public void app_findBannerList() {
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "platformType", "1");
        Call<ApiResponseBody<List<BannerVO>>> call = ServiceUtil.createService(APIService.class).app_findBannerList(map);
        call.enqueue(new Callback<ApiResponseBody<List<BannerVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BannerVO>>> call, Response<ApiResponseBody<List<BannerVO>>> response) {
                // A non-2xx status swaps the content for the no-data state and returns before the
                // body is read.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.inVisibleAll();
                    view.visibleNoData();
                    return;
                }
                // getResult unwraps the list from ApiResponseBody and passes it on unchanged, so
                // an empty list reaches respFindBannerList rather than the no-data state.
                List<BannerVO> result = response.body().getResult();

                view.respFindBannerList(result);

            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<BannerVO>>> call, Throwable t) {
                // A transport error such as a timeout has no HTTP status, so the exception message
                // is what the user sees.
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends the token only. Progress is dismissed first in onResponse, so it clears on both the
     * error and the success branch.
     */
    public void user_queryAssetData() {
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<QueryAssetDataVO>> call = ServiceUtil.createService(APIService.class).user_queryAssetData(map);
        call.enqueue(new Callback<ApiResponseBody<QueryAssetDataVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<QueryAssetDataVO>> call, Response<ApiResponseBody<QueryAssetDataVO>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                // Hides all state views before delivering the result, so respQueryAssetData starts
                // from a screen where inVisibleAll has already run.
                view.inVisibleAll();
                QueryAssetDataVO result = response.body().getResult();
                view.respQueryAssetData(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<QueryAssetDataVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }
}
