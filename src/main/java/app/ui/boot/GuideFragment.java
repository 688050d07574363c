/*
 * Shows a three-page swipeable guide of full-screen images with a dot indicator, and reveals a
 * start button only on the last page. The invite code comes from the fragment arguments, the pages
 * are built in onLazyAfterView, and each page selection updates the indicator and the button.
 * Tapping the button starts MainActivity with the invite code in its extras and finishes the
 * hosting activity.
 */
package app.ui.boot;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.views.XCircleIndicator;

import app.base.BaseFragment;
import app.util.ScreenUtils;
import app.welfare.adapter.GuidePagerAdapter;

import java.util.ArrayList;

public class GuideFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {


    /**
     * Order here is page order; the array length sets the page count and so which index counts as
     * last.
     */
    public int[] guideImages = {
            R.drawable.icon_guide1, R.drawable.icon_guide2, R.drawable.icon_guide3,
    };

    /**
     * Empty unless the arguments supply one; passed on unchanged when the start button is tapped.
     */
    public String inviteCode = "";

    public TextView startButton;
    public ViewPager viewPager;
    public XCircleIndicator indicator;
    public ArrayList<View> pages;
    /**
     * Index of the previously selected page, starting at 0; used to detect a step back from the
     * last page.
     */
    public int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.guide_frg;
    }

    @Override
    public void initView(View rootView) {
        viewPager = rootView.findViewById(R.id.viewpager);
        indicator = rootView.findViewById(R.id.xCircleIndicator);
        startButton = rootView.findViewById(R.id.start_btn);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        pages = new ArrayList<>();
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pages);
        // One params object is shared by all pages, and every ImageView fills the pager.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImages.length; i++) {
            final ImageView view = new ImageView(activity);
            view.setLayoutParams(layoutParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(guideImages[i]);
            pages.add(view);
        }
        // The indicator gets the page count, opaque white for the selected dot, half-transparent
        // white for the others, and two dp sizes converted to pixels.
        indicator.configure(pages.size(), Color.parseColor("#ffffff"), Color.parseColor("#7fffffff"), ScreenUtils.dp2px(activity, 12.0F), ScreenUtils.dp2px(activity, 4.0F));
        startButton.setOnClickListener(this);
        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The button starts hidden and unclickable because the pager opens on the first page.
        startButton.setClickable(false);
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        // A missing bundle or key keeps the empty default.
        inviteCode = bundle.getString("invite_code", "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    /**
     * With three pages, selecting index 2 shows the button and going from 2 back to 1 hides it
     * again. The hide branch requires the previous page to be the last one, so moves between
     * earlier pages leave the button untouched.
     */
    private void onPageChanged(int position) {
        // 设置底部小圆点指示器选中状态
        indicator.setCurrentPage(position);
        if (position == pages.size() - 1) {
            startButton.setClickable(true);
            startButton.setVisibility(View.VISIBLE);
        } else if (position == pages.size() - 2 && currentPage == pages.size() - 1) {
            startButton.setClickable(false);
            startButton.setVisibility(View.GONE);
        }
        currentPage = position;
    }

    @Override
    public void onClick(View v) {
        // The id check limits navigation to the start button even though this listener could be
        // set on other views.
        if (v.getId() == R.id.start_btn) {
            Intent intent = new Intent(activity, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("invite_code", inviteCode);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing the host activity means Back from the main screen does not return to the
            // guide.
            activity.finish();
        }
    }
}
