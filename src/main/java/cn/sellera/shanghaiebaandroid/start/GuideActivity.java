/*
 * Shows a swipeable introduction of four pre-inflated pages with a line indicator. Only the last
 * page has a button, which records the guide as seen through GuideUtils and opens the home screen.
 * SplashActivity starts this screen while GuideUtils reports the guide as unseen, so recording it
 * before leaving keeps it from appearing on the next launch. Back press uses a two-step exit that
 * must be confirmed within two seconds.
 */
package cn.sellera.shanghaiebaandroid.start;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.base.BaseActivity;
import cn.sellera.shanghaiebaandroid.navigation.Navigator;

import com.viewpagerindicator.LinePageIndicator;

public class GuideActivity extends BaseActivity{

    ViewPager viewPager;
    LinePageIndicator pageIndicator;
    /**
     * True for 2000 ms after the first back press; a second press inside that window finishes the
     * activity.
     */
    private boolean backPressedOnce;

    /**
     * One guide page per entry, in display order; the array length sets the adapter's page count.
     */
    int[] guideLayouts = {
            R.layout.guide_item_1,
            R.layout.guide_item_2,
            R.layout.guide_item_3,
            R.layout.guide_item_4
    };

    //禁用退出动画
    private void finishWithoutAnimation() {
        // Calls the base finish directly, then passes 0,0 so no transition animation plays when
        // leaving.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void enterApp() {
        Navigator.openHome(this);
        finishWithoutAnimation();
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(GuideActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            // Clears the flag after 2000 ms, so a second press at 1.5 s exits but one at 2.5 s
            // only shows the toast again.
            new Handler().postDelayed(() -> backPressedOnce = false,2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_act);

        viewPager = findViewById(R.id.view_pager);
        pageIndicator = findViewById(R.id.page_indicator);

        viewPager.setAdapter(new GuidePagerAdapter());
        pageIndicator.setViewPager(viewPager);
    }

    @Override public void initViews() { }
    @Override public void initData() { }
    @Override public void initListeners() { }

    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * Each page is inflated once in the constructor and reused; destroyItem and
         * instantiateItem detach and reattach these same instances.
         */
        View[] views = new View[guideLayouts.length];

        public GuidePagerAdapter() {
            for (int i = 0; i < guideLayouts.length; i++) {
                View view = View.inflate(GuideActivity.this, guideLayouts[i], null);
                // Only the final page (index 3 with four layouts) makes the button visible and
                // gets a click listener; on the other pages R.id.Btn stays as its layout defines
                // it.
                if (i==guideLayouts.length-1) {  // 最后
                    View button = view.findViewById(R.id.Btn);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(v -> {
                        // The flag is written before navigating, so it is stored even though this
                        // activity finishes right after.
                        GuideUtils.markGuideShown(GuideActivity.this);
                        enterApp();
                    });
                }
                views[i] = view;
            }
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views[position];
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

}
