/*
 * Fetches one page of the borrowable-quota record list and hands the parsed SalaryAccountRecordVO,
 * or null on either failure path, to the fragment's respListData. The token, page and page size go
 * out as string parameters built with Datas.paramsOf, and the request runs asynchronously. Every
 * callback path clears the progress, loading and placeholder views before reporting.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.SalaryAccountRecordFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.SalaryAccountRecordVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 可借额度明细
 */
public class SalaryAccountRecordAppointer extends BaseAppointer<SalaryAccountRecordFragment> {
    public SalaryAccountRecordAppointer(SalaryAccountRecordFragment view) {
        super(view);
    }

    /**
     * 可借额度明细
     */
    public void user_salaryAccountRecord(int pageNum, int pageSize) {
        // Paging values go as decimal strings, e.g. page 1 with size 20 sends "1" and "20".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "page", pageNum + "", "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class)
                .user_salaryAccountRecord(params)
                .enqueue(new Callback<ApiResponseBody<SalaryAccountRecordVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<SalaryAccountRecordVO>> call, Response<ApiResponseBody<SalaryAccountRecordVO>> response) {
                        // dismissProgress is called even though this method never shows progress
                        // itself.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // An HTTP error still delivers null to respListData, so the fragment must
                        // handle a null page.
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            view.respListData(null);
                            return;
                        }
                        SalaryAccountRecordVO result = response.body().getResult();
                        view.respListData(result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<SalaryAccountRecordVO>> call, Throwable t) {
                        // A network failure also delivers null, before the toast, matching the
                        // HTTP-error branch.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        view.respListData(null);
                        view.showToast(t.getMessage());
                    }
                });
    }
}
