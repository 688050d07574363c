package app.base;

/**
 * ImmersionDelegate 回调的页面生命周期钩子
 */
public interface ImmersionOwner {

    /**
     * 为 true 时页面显示前先设置状态栏（initImmersionBar）
     */
    boolean immersionBarEnabled();

    /**
     * 状态栏设置
     */
    void initImmersionBar();

    /**
     * 第一次显示时执行一次：绑定事件、加载数据
     */
    void onLazyAfterView();

    /**
     * 每次显示或恢复时执行
     */
    void onVisible();

    /**
     * 第一次显示前执行一次：读取页面参数
     */
    void onLazyBeforeView();

    /**
     * 每次隐藏或暂停时执行
     */
    void onInvisible();
}
