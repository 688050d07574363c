/*
 * Sends each of the app's server calls as an encrypted POST body and hands the response to a
 * DecryptObserver. Every call method follows the same path: buildBody turns the RequestParams into
 * a ReqBody, getApi supplies the ApiService built on first use, ThreadTransformer.transformer() is
 * composed onto the Observable, and subscribeWith attaches the callback and returns it as the
 * Disposable the caller can use to cancel. One shared ApiClient comes from getInstance and holds
 * the one cached ApiService. uploadAvatar differs in sending the encrypted fields and a file as
 * multipart parts to a full URL.
 */
package app.net.api;

import com.valmeren.box.dnsw.bean.ReqBody;

import app.http.CallCanceller;
import app.http.util.ThreadTransformer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @describe： 网络请求客户端
 */
public class ApiClient {

    /**
     * Read once when the class loads, from the system property app.base.url or else the built-in
     * default, so the property must be set before ApiClient is first touched; both getApi and
     * uploadAvatar build their addresses on it.
     */
    public static final String BASE_URL = System.getProperty("app.base.url", "https://app.service.example/");
    public static final String ADMIN_URL = "https://appadmin.service.example/";
    /**
     * Each page constant joins ADMIN_URL and a relative path by plain concatenation, so ADMIN_URL
     * must keep its trailing separator.
     */
    public static final String AGREEMENT_URL = ADMIN_URL + "h5/agreement.html";
    public static final String PRIVACY_URL = ADMIN_URL + "h5/privacyPolicy.html";
    public static final String PLAY_RULE_URL = ADMIN_URL + "h5/playRule.html";

    /**
     * Shared client created by getInstance; it stays null until the first getInstance call.
     */
    public static ApiClient instance;
    /**
     * Cached service, null until getApi builds it, then reused by every call method.
     */
    public ApiService api;

    /**
     * Null parameters are replaced by an empty RequestParams, so the server still gets an
     * encrypted body whose data object is empty. The result is null when encryption throws, and
     * the call methods pass it on unchecked.
     */
    private ReqBody buildBody(RequestParams requestParams) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        return requestParams.toEncryptedBody();
    }

    /**
     * 获取 ApiClient 对象
     *
     * @return ApiClient
     */
    public static ApiClient getInstance() {
        // The unlocked check skips synchronisation once the client exists. The second check inside
        // the lock stops two threads that both saw null from each creating a client.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 api 接口对象，首次调用时创建
     *
     * @return api
     */
    public ApiService getApi() {
        if (api == null) {
            // Built once with BASE_URL as the base for every relative path in ApiService, with
            // Gson converting each response into ResultContent and HeaderInterceptor adding the
            // common headers to every request.
            api = CallCanceller.getInstance().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).addInterceptor(new HeaderInterceptor()).build().create(ApiService.class);
        }
        return api;
    }


    /**
     * This pattern is shared by every call method below. The body is encrypted first, the
     * ApiService method picks the endpoint, and subscribeWith returns the same callback object as
     * the Disposable, so disposing it stops delivery to that callback.
     */
    public Disposable getAppVersion(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getAppVersion(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    /**
     * Delegates to ApiService.getDailyWelfare, whose name lacks the Index suffix used here.
     */
    public Disposable getDailyWelfareIndex(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getDailyWelfare(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getJoinRecord(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getJoinRecord(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getAdvertDetail(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getAdvertDetail(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getRedPaperDetail(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getRedPaperDetail(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getLikeAdverts(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getLikeAdverts(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    /**
     * Delegates to ApiService.receiveRedPaper, so the get prefix here does not match the service
     * method it calls.
     */
    public Disposable getRedPaperReceive(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().receiveRedPaper(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getPaymentsRecord(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getPaymentsRecord(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable simulate(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().simulate(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable initConfig(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().initConfig(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable bindMobile(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().bindMobile(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }


    /**
     * Delegates to ApiService.bindCode, which posts to the bindingCode path.
     */
    public Disposable bindCode(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().bindCode(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }


    public Disposable getUserInfo(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getUserInfo(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable initRed(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().initRed(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getUserWallet(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getUserWallet(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable sendRedPaper(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().sendRedPaper(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable withdraw(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().withdraw(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getWithdrawalRecord(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getWithdrawalRecord(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getGameHall(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getGameHall(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getInvitationIndex(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getInvitationIndex(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getInvitationRank(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getInvitationRank(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getMyIndex(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getMyIndex(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable finishNewTask(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().finishNewTask(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable sendCode(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().sendCode(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }


    public Disposable updateUserInfo(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().updateUserInfo(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable getRedPaperList(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().getRedPaperList(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable receiveDailyWelfare(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().receiveDailyWelfare(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    public Disposable receiveNewWelfare(RequestParams params, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        return getApi().receiveNewWelfare(body).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }

    /**
     * Unlike the other calls, the encrypted key and data travel as form fields named key and data
     * beside a file part, instead of as one JSON body.
     */
    public Disposable uploadAvatar(RequestParams params, File file, DecryptObserver callback) {
        ReqBody body = buildBody(params);
        List<MultipartBody.Part> parts = new ArrayList<>();
        // If buildBody returned null, body.getKey() throws a NullPointerException here, on the
        // caller's thread, before any request is made.
        parts.add(MultipartBody.Part.createFormData("key", body.getKey()));
        parts.add(MultipartBody.Part.createFormData("data", body.getData()));
        // The file is read from disk when the request body is written, under the
        // multipart/form-data media type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named file and carries the local file's own name as its filename.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        parts.add(filePart);
        // ApiService.uploadFile takes its address through @Url, so the full URL is assembled from
        // BASE_URL here instead of coming from an annotation.
        return getApi().uploadFile(BASE_URL + "api/user/updateUserImg", parts).compose(ThreadTransformer.transformer()).subscribeWith(callback);
    }
}
