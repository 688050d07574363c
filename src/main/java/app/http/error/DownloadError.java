/*
 * Exception that carries a numeric code next to a user-facing message; BaseObserver creates it for
 * HTTP, network and other failures.
 */
package app.http.error;

/**
 * 请求或下载失败：错误码与提示
 */
public class DownloadError extends Exception {

    /**
     * 无网络或连接失败
     */
    public static final int NETWORK = 1001;
    /**
     * 其他错误；HTTP 状态码不是 2xx 时，错误码为该状态码
     */
    public static final int UNKNOWN = -1;

    /**
     * For HTTP failures, this holds the status itself, for example 404.
     */
    public int code;

    public DownloadError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
