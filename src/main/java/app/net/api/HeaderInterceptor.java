/*
 * Copies each outgoing request and adds device, channel, app version and timestamp headers before
 * passing it down the chain.
 */
package app.net.api;

import app.base.AppState;
import app.http.util.ExceptionLogger;
import app.util.AppUtils;
import app.util.DeviceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @describe： 全局请求头拦截器
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // If reading any value throws, the error is logged and the request still proceeds with
        // whatever headers were added before the failure.
        try {
            builder.addHeader("channelFlag", AppState.getChannel());
            builder.addHeader("device", AppState.getDeviceId());
            builder.addHeader("deviceType", "android");
            builder.addHeader("systemInfo", DeviceUtils.getBrand() + "_" + DeviceUtils.getOsVersion() + "_" + DeviceUtils.getModel());
            builder.addHeader("appVersion", AppUtils.getVersionName(AppState.context));
            // Milliseconds since the epoch, taken anew for each request.
            builder.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return chain.proceed(builder.build());
    }
}
