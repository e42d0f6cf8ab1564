/*
 * Holds one lazily built Retrofit ApiService that the whole app shares through getService(). The
 * service is rebuilt whenever Constants.BASE_URL no longer equals the address it was built with.
 * An OkHttp interceptor adds a token header to every request.
 */
package app.framework.common.network;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.utils.AccountPrefs;

import java.io.IOException;

import app.network.ApiService;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 唯一的Retrofit客户端，每个请求带上请求头token
 */
public class OrderApi {

    /**
     * The cached service and the address it was built for change only together, inside the
     * synchronized getService.
     */
    private static ApiService service;
    private static String baseUrl;

    /**
     * synchronized so that two threads can't each build a client at once and overwrite each
     * other's service.
     */
    public static synchronized ApiService getService() {
        // 地址改过后重新创建
        if (service == null || !Constants.BASE_URL.equals(baseUrl)) {
            baseUrl = Constants.BASE_URL;
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The token is read when each request is sent, not when the client is
                            // built, so a new token applies without a rebuild; header replaces any
                            // token header the request already has.
                            Request request = chain.request().newBuilder()
                                    .header("token", AccountPrefs.getToken())
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
