/*
 * Handles the server calls behind the settings screen: logout, reading and changing the push
 * setting for this device, and loading a base-info text. Requests carry the token from the
 * AccountUtil singleton, and the push and logout calls also send the device ID from DeviceUtil.
 * user_logout clears the AccountUtil push-token update flag before starting the logout request,
 * and a failure with error code 10003 still counts as a successful logout. The push-status calls
 * return early when there is no token and stay silent on errors, while logout and base-info toast
 * their failures.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.salary.jump.fragment.SettingFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BaseInfoVO;
import com.telvivo.salary.jump.model.QueryPushBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置
 */
public class SettingAppointer extends BaseAppointer<SettingFragment> {
    public SettingAppointer(SettingFragment view) {
        super(view);
    }

    /**
     * 退出登录
     */
    public void user_logout() {
        // The flag is cleared before the request is sent, so it stays false even if the logout
        // then fails.
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        logout();
    }

    private void logout() {
        view.showProgress();
        // type is the literal "1" here, while the other requests in this class that send a type
        // use "2".
        Map<String, String> params = Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(), "type", "1");
        ServiceUtil.createService(APIService.class)
                .user_logout(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        // Only an HTTP success reaches respLogoutSuccess on this path; an HTTP
                        // error just shows a toast.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respLogoutSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        // The toast comes first, so the error message is shown even when the
                        // failure then counts as a logout.
                        view.showToast(t.getMessage());
                        // 10003: token is no longer valid, treat as logged out
                        if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10003) {
                            view.respLogoutSuccess();
                        }
                    }
                });
    }

    /**
     * 清空Umeng push token
     */
    private void sendDevTokenEmpty() {
        String token = AccountUtil.getInstance().getToken();
        // With no token there is nothing to clear, so no request is made.
        if(TextUtils.isEmpty(token)) return;
        // The push token is sent as the literal string "empty", together with type "2" and this
        // device's ID.
        Map<String, String> params = Datas.paramsOf("token", token,
                "type", "2",
                "dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "send_token", "empty");
        ServiceUtil.createService(APIService.class)
                .user_up_umeng(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        // Only after the server accepts the empty push token is the flag reset and
                        // the logout request sent, so the two calls run in that order; any failure
                        // stops the chain silently.
                        AccountUtil.getInstance().setPushTokenHasUpdate(false);
                        logout();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 查询推送状态
     */
    public void user_queryPushStatus() {
        String token = AccountUtil.getInstance().getToken();
        // Returning before showProgress means no progress indicator is shown when there is no
        // token.
        if(TextUtils.isEmpty(token)) return;
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", token,
                "dev_id", DeviceUtil.getDeviceID(view.getContext()));
        ServiceUtil.createService(APIService.class)
                .user_queryPushStatus(params)
                .enqueue(new Callback<ApiResponseBody<QueryPushBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<QueryPushBean>> call, Response<ApiResponseBody<QueryPushBean>> response) {
                        view.dismissProgress();
                        // HTTP errors and failures are silent here: progress is dismissed, but the
                        // fragment gets no callback and no toast.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        QueryPushBean result = response.body().getResult();
                        view.respQueryPushStatus(result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<QueryPushBean>> call, Throwable t) {
                        view.dismissProgress();
                    }
                });
    }

    /**
     * 设置推送状态
     */
    public void user_setPushStatus(int isOpen) {
        String token = AccountUtil.getInstance().getToken();
        // This call shows no progress, and like the query it returns early when there is no token.
        if(TextUtils.isEmpty(token)) return;
        Map<String, String> params = Datas.paramsOf("token", token,
                "isOpen", isOpen + "",
                "dev_id", DeviceUtil.getDeviceID(view.getContext()));
        ServiceUtil.createService(APIService.class)
                .user_setPushStatus(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        // isOpen is echoed back only after the server accepts it, so calling with
                        // 1 ends in respSetPushStatus(1); on any error the fragment hears nothing.
                        view.respSetPushStatus(isOpen);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 获取系统基本信息
     */
    public void app_getBaseInfo() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "type", "2");
        ServiceUtil.createService(APIService.class)
                .app_getBaseInfo(params)
                .enqueue(new Callback<ApiResponseBody<BaseInfoVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<BaseInfoVO>> call, Response<ApiResponseBody<BaseInfoVO>> response) {
                        view.dismissProgress();
                        if(!response.isSuccessful()){
                            // Placeholders are cleared before the no-data view is shown, both on
                            // this branch and in onFailure.
                            view.inVisibleAll();
                            view.visibleNoData();
                            view.showToast(response.message());
                            return;
                        }
                        view.inVisibleAll();
                        BaseInfoVO result = response.body().getResult();
                        // Only the content field of BaseInfoVO reaches the fragment.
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
}
