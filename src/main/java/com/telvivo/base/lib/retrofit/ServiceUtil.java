/*
 * Makes API services from one shared Retrofit instance on F.BASE_URL. Replies are read by Gson
 * through an envelope check that turns an error code into ApiException. Callbacks are posted to
 * the main thread.
 */
package com.telvivo.base.lib.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.Gsons;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the API services on F.BASE_URL. Callbacks run on the main thread, and a reply whose
 * envelope code is not success reaches onFailure as ApiException(code, message).
 */
public class ServiceUtil {
    private static Retrofit sRetrofit;

    public static synchronized <T> T createService(Class<T> service) {
        // The instance is rebuilt when F.setServer has changed the base URL since the last build,
        // so services made afterwards use the new server; services made earlier keep the old one.
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(F.BASE_URL)) {
            // The handler is bound to the main looper, so every callback runs on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(F.BASE_URL)
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(Gsons.get()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return sRetrofit.create(service);
    }

    /**
     * Reads replies with the next converter (Gson) and refuses envelopes that carry an error.
     */
    private static class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, Object> next = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    Object body = next.convert(value);
                    // Only envelope replies are checked, and any other type passes through
                    // unchanged. For example, {"code":401,"message":"m"} throws ApiException(401,
                    // "m"), which the call reports as a failure.
                    if (body instanceof ApiResponseBody && ((ApiResponseBody) body).getCode() != ApiResponseBody.CODE_SUCCESS) {
                        ApiResponseBody error = (ApiResponseBody) body;
                        throw new ApiException(error.getCode(), error.getMessage());
                    }
                    return body;
                }
            };
        }
    }
}
