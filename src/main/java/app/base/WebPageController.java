package app.base;

/**
 * ImmersionDelegate 回调的页面生命周期钩子
 */
public interface WebPageController {

    /**
     * 为 true 时页面显示前先设置状态栏（resumeWebView）
     */
    boolean canGoBack();

    /**
     * 状态栏设置
     */
    void resumeWebView();

    /**
     * 第一次显示时执行一次：绑定事件、加载数据
     */
    void clearWebCache();

    /**
     * 每次显示或恢复时执行
     */
    void reloadPage();

    /**
     * 第一次显示前执行一次：读取页面参数
     */
    void destroyWebView();

    /**
     * 每次隐藏或暂停时执行
     */
    void pauseWebView();
}
