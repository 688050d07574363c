/*
 * Offers three ways to put a fragment into a container. They differ in what happens to the
 * fragment already there and in whether Back can return to it. Every commit uses
 * commitAllowingStateLoss, so a transaction made after the activity saved its state does not
 * throw, though it may be lost on restore.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 页面切换：所有页面都放在 content_frg 容器里
 */
public class FragmentUtils {

    /**
     * 在当前页面之上打开一个页面，返回键回到当前页面
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * 隐藏当前页面再打开一个页面，返回键回到当前页面
     */
    public static void showFragment(FragmentManager manager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = manager.beginTransaction();
        // findFragmentById returns the fragment added most recently to the container, which is the
        // visible one when pages are stacked with add.
        Fragment current = manager.findFragmentById(containerId);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * 用新页面替换当前页面，不再返回
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // The transaction is not added to the back stack, so Back skips the replaced page.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
