/*
 * Loads the data behind the bank-selection screen: a bank list fetched with the session token, and
 * a base-info record whose content string is handed to the fragment. Each request enqueues an
 * asynchronous Retrofit call, and every callback first clears the state views with inVisibleAll,
 * so the screen ends in exactly one outcome. HTTP or transport failures end in visibleNoData plus
 * a toast with the reason. On success the parsed result goes straight to a resp callback on the
 * fragment.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BankChoiceFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BankVO;
import com.telvivo.salary.jump.model.BaseInfoVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankChoiceAppointer extends BaseAppointer<BankChoiceFragment> {

    public BankChoiceAppointer(BankChoiceFragment view) {
        super(view);
    }

    /**
     * Uses the inline loading view rather than a progress dialog. inVisibleAll in both callbacks
     * hides it again before the result or the no-data view is shown.
     */
    public void app_findBankList() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).app_findBankList(params).enqueue(new Callback<ApiResponseBody<List<BankVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BankVO>>> call, Response<ApiResponseBody<List<BankVO>>> response) {
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }

                // 解析respDatas
                List<BankVO> respDatas = response.body().getResult();
                // The list is passed on exactly as returned, including null or empty, so the
                // fragment's respFindBankList must cope with both.
                view.respFindBankList(respDatas);
            }
            @Override
            public void onFailure(Call<ApiResponseBody<List<BankVO>>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();//异常时 无数据显示
                // The failure path also dismisses the progress dialog, which the success path of
                // this request does not touch.
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Fetches base info with the fixed "type" value "3". This call uses the progress dialog, not
     * the inline loading view.
     */
    public void app_getBaseInfo() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "type", "3");
        ServiceUtil.createService(APIService.class).app_getBaseInfo(params).enqueue(new Callback<ApiResponseBody<BaseInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVO>> call, Response<ApiResponseBody<BaseInfoVO>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.visibleNoData();//异常时 无数据显示
                    view.showToast(response.message());
                    return;
                }

                // The views are cleared only after the success check, because the failure branch
                // above does its own clearing and then shows the no-data view.
                view.inVisibleAll();

                // 解析
                BaseInfoVO result = response.body().getResult();
                // It is dereferenced directly, so the result must be present on a 2xx reply.
                view.respBaseInfo(result.content);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVO>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();//异常时 无数据显示
                view.showToast(t.getMessage());
            }
        });
    }

}
