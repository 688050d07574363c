/*
 * Collects a base URL, converter factories and OkHttp interceptors through chained setters;
 * build() turns them into a Retrofit with fixed timeouts and the RxJava 2 call adapter.
 * getInstance returns a new builder on each call, so no configuration is shared between callers,
 * and interceptors and converters are applied in the order they were added.
 */
package app.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 构建器：OkHttp 客户端带上拦截器，接口返回 RxJava 2 的 Observable
 */
public class CallCanceller {

    public String baseUrl;
    public final List<Converter.Factory> converterFactories = new ArrayList<>();
    public final List<Interceptor> interceptors = new ArrayList<>();

    public static CallCanceller getInstance() {
        return new CallCanceller();
    }

    public CallCanceller baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public CallCanceller addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public CallCanceller addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public Retrofit build() {
        // A connect attempt fails after 15 s and a stalled read or write after 30 s, each as an
        // IOException, which BaseObserver reports as NETWORK.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        // Retrofit requires a base URL ending in "/": a null one throws NullPointerException, and
        // one with a path not ending in "/" throws IllegalArgumentException.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit asks converter factories in order and the first that handles a type wins, so
        // the more specific ones should be added first.
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder.build();
    }
}
