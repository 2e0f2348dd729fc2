/*
 * Uploads a file and fetches the bank card for the bank-adding screen, each as one asynchronous
 * Retrofit call reporting back to the BankAddFragment held as view. The upload is a multipart
 * request, with the file as one part and the token from AccountUtil as a separate text part. The
 * card lookup sends the token and a fixed type value as form parameters. The upload is framed by a
 * progress dialog. The card lookup hides all of the view's state layers when it returns and falls
 * back to the no-data state on failure.
 */
package com.telvivo.salary.jump.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.OkHttps;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.fragment.BankAddFragment;
import com.telvivo.salary.jump.http.APIService;
import com.telvivo.salary.jump.model.BankCardVO;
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

public class BankAddAppointer extends BaseAppointer<BankAddFragment> {

    public BankAddAppointer(BankAddFragment view) {
        super(view);
    }

    /**
     * A null or empty path leaves the part list empty. The request is still sent with only the
     * token part, and its result is passed on as usual.
     */
    public void uploadFile(String filePath) {
        view.showProgress();

        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        if (!TextUtils.isEmpty(filePath)) {
            // The file goes under the multipart name "file", built through OkHttps with the view's
            // context.
            parts.add(OkHttps.prepareFilePart(view.getContext(), "file", filePath));
        }
        Map<String, RequestBody> body = new HashMap<>();
        // The token is wrapped as its own RequestBody so the multipart call can carry it in the
        // map alongside the file parts.
        body.put("token", OkHttps.createPartFromString(AccountUtil.getInstance().getToken()));
        Call<ApiResponseBody<UploadFileBean>> call = ServiceUtil.createService(APIService.class).uploadFile(parts, body);
        call.enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respUploadFile(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends type "1" as given and shows no indicator beforehand. inVisibleAll in both callbacks
     * clears whatever state the view is showing.
     */
    public void user_getBankCard() {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", "1");
        Call<ApiResponseBody<BankCardVO>> call = ServiceUtil.createService(APIService.class).user_getBankCard(params);
        call.enqueue(new Callback<ApiResponseBody<BankCardVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BankCardVO>> call, Response<ApiResponseBody<BankCardVO>> response) {
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                BankCardVO card = response.body().getResult();
                view.respBankCard(card);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BankCardVO>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();
                // The failure path additionally dismisses the progress dialog before the toast.
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
