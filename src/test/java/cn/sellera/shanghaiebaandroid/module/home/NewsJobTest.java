/*
 * Robolectric tests of NewsActivity. They cover rows filled from the ApiServerRule backend, clicks
 * routed to different screens by each item's source, pull-to-refresh, dropping an answer that
 * arrives after the screen is destroyed, the empty view and toast shown on failure, and marking
 * cached news as read. open() returns once the first fetch has settled either way, so the same
 * helper serves both success and failure tests. row() forces an explicit measure and layout so the
 * layout manager has created views for the positions asked for.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.ApiServerRule;
import cn.sellera.shanghaiebaandroid.AppHost;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse.NewsData.NewsItem;
import cn.sellera.shanghaiebaandroid.module.web.EbWebActivity;
import cn.sellera.shanghaiebaandroid.module.web.VipRightWebActivity;
import cn.sellera.shanghaiebaandroid.network.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private static NewsActivity open() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The screen has settled when items have arrived or the empty view is showing.
        AppHost.waitFor(() -> !news.newsItems.isEmpty() || news.emptyViewforNews.getVisibility() == View.VISIBLE);
        return news;
    }

    private static View row(NewsActivity news, int position) {
        // An exact 1080×4000 size is tall enough to lay out all four rows; a position without a
        // laid-out row would make findViewByPosition return null.
        news.newsListRv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        news.newsListRv.layout(0, 0, 1080, 4000);
        return news.newsListRv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void rowsShowTheNewsAndOpenTheirPageBySourceTab() throws Exception {
        NewsActivity news = open();
        assertEquals(4, news.newsListRv.getAdapter().getItemCount());
        assertEquals(View.GONE, news.emptyViewforNews.getVisibility());
        View first = row(news, 0);
        assertEquals("园区冬季健步走活动开始报名", ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
        // The expected text comes from NewsActivity.formatTime itself, so this only checks that
        // the row uses that formatter on the item's time.
        assertEquals(NewsActivity.formatTime("1764550800000"), ((TextView) first.findViewById(R.id.tv_news_time)).getText().toString());

        first.performClick();
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(EbWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://mobile-web.example/#/fitness/fitness-activity-detail?id=n1001", web.getStringExtra("webview-index-url"));
        // The web screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Position 2 opens the VIP rights page. Position 3 has no detail page, so it starts
        // nothing and shows a toast instead.
        row(news, 2).performClick();
        assertEquals(VipRightWebActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        row(news, 3).performClick();
        assertEquals(null, shadowOf(news).getNextStartedActivity());
        assertEquals("该条消息暂无详情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshRequestsAgain() throws Exception {
        NewsActivity news = open();
        // The items are cleared so that a size of 4 later proves a new fetch, not data left over
        // from the first one.
        news.newsItems.clear();
        news.refreshView.setRefreshing(true);
        // the pull gesture ends in the layout's refresh listener
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(news.refreshView)).onRefresh();
        // The listener turns the spinner off itself.
        assertTrue(!news.refreshView.isRefreshing());
        AppHost.waitFor(() -> news.newsItems.size() == 4);
    }

    @Test
    public void anAnswerThatArrivesAfterTheScreenClosedIsDropped() {
        // the request runs at once, and its answer waits for the main thread while the user leaves
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        try {
            ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).create();
            controller.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            // The late answer must not reach the destroyed screen's list.
            assertTrue(controller.get().newsItems.isEmpty());
        } finally {
            // The reset sits in finally so later tests get the real schedulers back even if the
            // assertion fails.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void failedRequestShowsTheEmptyViewAndA404Toasts() throws Exception {
        // ApiClient reads its base URL from this system property; pointing it at a missing path
        // makes the server answer 404.
        System.setProperty(ApiClient.BASE_URL_SETTING, api.server.baseUrl() + "missing/");
        NewsActivity news = open();
        assertEquals(View.VISIBLE, news.emptyViewforNews.getVisibility());
        assertEquals("未能连接到服务器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingTheScreenMarksTheCachedNewsRead() throws Exception {
        ArrayList<NewsItem> cached = new ArrayList<>();
        NewsItem item = new NewsItem();
        item.setCreateTime("2026-12-01 09:00:00");
        // The cached item is stored without a read flag.
        cached.add(item);
        AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY", cached);
        open();
        ArrayList<NewsItem> stored = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        // Opening the screen sets the flag and leaves createTime unchanged.
        assertTrue(stored.get(0).isFlag());
        assertEquals("2026-12-01 09:00:00", stored.get(0).getCreateTime());
        // Drains the main-thread work left over from opening the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
