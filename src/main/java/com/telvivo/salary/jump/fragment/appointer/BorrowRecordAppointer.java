/*
 * Loads one page of account detail records for a list screen. The caller passes a page number and
 * page size, which are sent as strings with the session token in an asynchronous Retrofit call.
 * Whatever the outcome, the callbacks clear the progress, loading and state views and then hand a
 * list to respListData. On HTTP errors and failures that list is null.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BorrowRecordFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.PreborrowAccountDetailVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BorrowRecordAppointer extends BaseAppointer<BorrowRecordFragment> {

    public BorrowRecordAppointer(BorrowRecordFragment view) {
        super(view);
    }

    /**
     * No progress is shown before the request. page and pageSize are sent verbatim, so page 2 with
     * size 20 becomes "2" and "20", and nothing here checks their range.
     */
    public void user_preborrowAccountDetail(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "page", page + "", "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class).user_preborrowAccountDetail(params).enqueue(new Callback<ApiResponseBody<List<PreborrowAccountDetailVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<PreborrowAccountDetailVO>>> call, Response<ApiResponseBody<List<PreborrowAccountDetailVO>>> response) {
                // All three hide calls come before the success check, so both branches start from
                // the same cleared view.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    // null is passed on an HTTP error, exactly as in onFailure, so respListData
                    // runs on this path too.
                    view.respListData(null);
                    return;
                }

                // 解析respDatas
                List<PreborrowAccountDetailVO> records = response.body().getResult();
                view.respListData(records);
            }
            @Override
            public void onFailure(Call<ApiResponseBody<List<PreborrowAccountDetailVO>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Passing null here lets the fragment's list handling run even when no reply
                // arrived at all.
                view.respListData(null);
                view.showToast(t.getMessage());
            }
        });
    }

}
