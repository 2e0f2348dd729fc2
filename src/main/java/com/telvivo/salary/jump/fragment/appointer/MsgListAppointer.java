/*
 * Fetches the message list and marks single messages as read for MsgListFragment, both using the
 * stored token. user_findNewsList shows the loading view and, on any reply, hides all state views,
 * then either hands over the list or shows the no-data view. user_markAsRead sends one message id
 * and, on success, passes back to respMarkAsRead the list position the caller gave.
 */
package com.telvivo.salary.jump.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.MsgListFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.NewsVO;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgListAppointer extends BaseAppointer<MsgListFragment> {
    public MsgListAppointer(MsgListFragment view) {
        super(view);
    }

    /**
     * page and pageSize become strings, so 1 and 10 are sent as "1" and "10".
     */
    public void user_findNewsList(int page, int pageSize) {
        view.visibleLoading();

        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "page", page + ""
                , "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class).user_findNewsList(map).enqueue(new Callback<ApiResponseBody<List<NewsVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<NewsVO>>> call, Response<ApiResponseBody<List<NewsVO>>> response) {
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // The List<NewsVO> result is passed on as is, and an empty list is not turned into
                // the no-data view here.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<NewsVO>>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * id goes to the server as a decimal string. position is never sent and only travels through
     * the final variable to respMarkAsRead, so the caller must pass the row that holds that id.
     */
    public void user_markAsRead(int id, final int position) {
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "id", id + "");
        ServiceUtil.createService(APIService.class).user_markAsRead(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    // A failed mark-as-read hides all state views and shows the no-data view, the
                    // same views that a failed list load uses.
                    view.inVisibleAll();
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                view.inVisibleAll();
                view.respMarkAsRead(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }
}
