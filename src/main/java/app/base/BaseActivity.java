/*
 * Base activity that exposes its support FragmentManager through obtainFragmentManager, so code
 * holding a BaseActivity can add or pop page fragments.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 所有页面都是 content_frg 中的 Fragment；返回键先退回上一个页面，没有时关闭 Activity
 */
public class BaseActivity extends AppCompatActivity {

    public FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }
}
