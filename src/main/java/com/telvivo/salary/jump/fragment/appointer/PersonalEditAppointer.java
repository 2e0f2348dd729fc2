/*
 * Drives the network calls behind the profile edit screen: loading the user's profile, uploading a
 * picked image file and saving a new avatar value. Each method reads the token from the
 * AccountUtil singleton, builds an APIService through ServiceUtil and enqueues the call, so
 * results arrive later through the fragment's resp* methods. Each callback first dismisses the
 * progress indicator, then either toasts an error message or hands the parsed result to the
 * fragment. Nothing in this class links the upload to the avatar save; the fragment decides when
 * each one is called.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.OkHttps;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.PersonalEditFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.UploadFileBean;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人主页
 */
public class PersonalEditAppointer extends BaseAppointer<PersonalEditFragment> {
    public PersonalEditAppointer(PersonalEditFragment view) {
        super(view);
    }

    /**
     * 获取用户信息
     */
    public void user_personInfo() {
        // Both callbacks dismiss progress and clear the loading placeholder.
        view.visibleLoading();
        // Datas.paramsOf takes alternating key and value arguments; here the map holds only the
        // token.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class)
                .user_personInfo(map)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        // Every placeholder view is hidden before the status is checked, so an
                        // HTTP error clears them just as a success does.
                        view.dismissProgress();
                        view.inVisibleNoData();
                        view.inVisibleLoading();
                        view.inVisibleNoNetWork();
                        view.inVisibleAll();
                        // isSuccessful is true only for an HTTP 2xx status; otherwise message()
                        // holds the status reason text, and the fragment is given null, so
                        // respUserInfoBean must accept null.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.respUserInfoBean(null);
                            return;
                        }
                        // getResult unwraps the payload from the shared ApiResponseBody envelope.
                        UserInfoBean result = response.body().getResult();
                        view.respUserInfoBean(result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        // A network or conversion failure leaves the no-data view showing, unlike
                        // the HTTP-error path above, which hides all placeholders.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 上传文件
     */
    public void uploadFile(String filePath) {
        view.showProgress();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // With a null or empty path no file part is added, and the request still goes out carrying
        // only the token.
        if (!TextUtils.isEmpty(filePath))
            parts.add(OkHttps.prepareFilePart(view.getContext(), "file", filePath));
        Map<String, RequestBody> map = new HashMap<>();
        // A multipart call takes the token as a RequestBody part rather than a plain form field,
        // hence createPartFromString.
        map.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        ServiceUtil.createService(APIService.class)
                .uploadFile(parts, map)
                .enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        UploadFileBean result = response.body().getResult();
                        // The upload result is only passed on to the fragment; this class keeps
                        // nothing from it.
                        view.respUploadFile(result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 修改自己的头像
     */
    public void user_editUserInfo(String filePath) {
        view.showProgress();
        // The filePath argument is sent unchanged as the avatar value, so callers must pass
        // whatever the server should store for the avatar.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "avatar", filePath);
        ServiceUtil.createService(APIService.class)
                .user_editUserInfo(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The success callback carries no data; the fragment is only told that the
                        // change went through.
                        view.respUpdateOwnInfoImg();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
