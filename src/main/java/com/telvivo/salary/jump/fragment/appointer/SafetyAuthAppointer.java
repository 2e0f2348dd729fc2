/*
 * Runs the real-name verification calls for the ID card screen: uploading a photo of either side
 * of the card and submitting the card's fields. uploadFile tags each upload with isFront and
 * passes that flag back with the result, so the fragment can match the returned file to the front
 * or back image. user_submitIdCardInfo sends the token plus eight fields read straight from an
 * IdCardBean. Both calls are asynchronous and report through the fragment's resp* methods after
 * dismissing progress.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.OkHttps;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.SafetyAuthFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.model.UploadFileBean;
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
 * 实名认证
 */
public class SafetyAuthAppointer extends BaseAppointer<SafetyAuthFragment> {
    public SafetyAuthAppointer(SafetyAuthFragment view) {
        super(view);
    }

    /**
     * 实名认证
     */
    public void user_submitIdCardInfo(IdCardBean idCardBean) {
        view.showProgress();
        // idCardBean must not be null because its fields are read directly; each value goes out
        // unchanged under the key shown beside it.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "sfz_zheng_pic", idCardBean.sfz_zheng_pic,
                "sfz_fan_pic", idCardBean.sfz_fan_pic,
                "name", idCardBean.name,
                "gender", idCardBean.gender,
                "idCode", idCardBean.idCode,
                "address", idCardBean.address,
                "birthdate", idCardBean.birthdate,
                "validDate", idCardBean.validDate);
        ServiceUtil.createService(APIService.class)
                .user_submitIdCardInfo(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // On an error status the fragment's respSubmitIdCardInfo is not called
                        // and the form stays as it was.
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        view.respSubmitIdCardInfo();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // A transport failure takes the same route as an HTTP error:
                        // respSubmitIdCardInfo is not called and only a toast is shown.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 上传文件
     */
    public void uploadFile(boolean isFront, String filePath) {
        view.showProgress();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // An empty path yields an upload with no file part, while the token part is sent
        // regardless.
        if (!TextUtils.isEmpty(filePath))
            parts.add(OkHttps.prepareFilePart(view.getContext(), "file", filePath));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        ServiceUtil.createService(APIService.class)
                .uploadFile(parts, map)
                .enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                        view.dismissProgress();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        UploadFileBean result = response.body().getResult();
                        // The anonymous callback captures isFront from the method argument, so
                        // each response reports the side its own upload was started for, even when
                        // two uploads overlap.
                        view.respUploadFile(isFront, result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
