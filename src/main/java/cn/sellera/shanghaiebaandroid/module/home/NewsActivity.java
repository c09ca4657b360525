/*
 * Shows news items fetched from the message API, with pull-to-refresh, an empty-state view and a
 * back button. requestNews opens a loading dialog and subscribes listObserver, which on the main
 * thread refills the shared newsItems list and notifies the adapter, or shows the empty view on an
 * error or a non-200 code. NewsListAdapter reads that same list for its row count and contents,
 * and a tapped row opens a page chosen by the item's sourceTab. onDestroy cancels any request
 * still running.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.base.BaseActivity;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse;
import cn.sellera.shanghaiebaandroid.image.ScaleFitImageTarget;
import cn.sellera.shanghaiebaandroid.module.web.VipRightWebActivity;
import cn.sellera.shanghaiebaandroid.navigation.Navigator;
import cn.sellera.shanghaiebaandroid.network.ApiClient;
import cn.sellera.shanghaiebaandroid.ui.dialog.LoadingDialog;
import cn.sellera.shanghaiebaandroid.widget.refresh.MSRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsActivity extends BaseActivity {

    @BindView(R.id.emptyViewforNews)
    LinearLayout emptyViewforNews;
    @BindView(R.id.goBack)
    ImageView goBack;
    @BindView(R.id.newsListRv)
    RecyclerView newsListRv;

    /**
     * The running request, kept so that a new request or onDestroy can unsubscribe it before it
     * delivers.
     */
    private Subscription subscription;
    @BindView(R.id.refreshView)
    MSRefreshView refreshView;

    /**
     * Replaced by a new dialog on each requestNews call; onError and both onNext branches dismiss
     * whichever one is current.
     */
    private LoadingDialog loadingDialog;

    /**
     * Backing list for NewsListAdapter; onNext clears and refills it on the main thread and then
     * calls notifyDataSetChanged.
     */
    List<NewsResponse.NewsData.NewsItem> newsItems = new ArrayList<>();

    /**
     * Reads askTime as epoch milliseconds and formats it in the device's default time zone. A null
     * or non-numeric string makes Long.valueOf throw NumberFormatException, which is not caught.
     */
    public static String formatTime(String askTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        long ts = Long.valueOf(askTime);
        return sdf.format(new Date(ts));
    }

    /**
     * 读取缓存的消息列表，设置标记后写回缓存
     */
    private void loadCachedNews() {
        // This local list shadows the field newsItems, so the rewrite touches only the stored
        // copy, not the rows on screen.
        ArrayList<NewsResponse.NewsData.NewsItem> newsItems = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
        if (newsItems != null && newsItems.size() != 0) {
            for (int i = 0; i < newsItems.size(); i++) {
                // The cached entry is replaced by a fresh item holding only flag true and the old
                // createTime; all its other fields are dropped.
                NewsResponse.NewsData.NewsItem item = new NewsResponse.NewsData.NewsItem();
                item.setFlag(true);
                item.setCreateTime(newsItems.get(i).getCreateTime());
                newsItems.set(i, item);
            }
            // Written back only when the cached list exists and is non-empty; otherwise the store
            // is left unchanged.
            AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY", newsItems);
        }
    }

    Observer<NewsResponse> listObserver = new Observer<NewsResponse>() {


        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            Logger.debug("onError:" + throwable.getMessage());
            emptyViewforNews.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
            String message = throwable.getMessage();
            // Only errors whose message contains 404 get a toast; any other failure just shows the
            // empty view.
            if (message != null && message.contains("404")) {
                Toast.makeText(NewsActivity.this, "\u672a\u80fd\u8fde\u63a5\u5230\u670d\u52a1\u5668", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNext(NewsResponse newsResponse) {
            Logger.debug("onNext:" + newsResponse);
            String code = newsResponse.getCode();
            String msg = newsResponse.getMessage();
            // The code is compared as a string, so only exactly 200 counts as success; any other
            // code shows the server message and the empty view and keeps the previous rows.
            if ("200".equals(code)) {
                newsItems.clear();
                newsItems.addAll(newsResponse.getData().getItems());
                newsListRv.getAdapter().notifyDataSetChanged();
                emptyViewforNews.setVisibility(View.GONE);
                loadingDialog.dismiss();
            } else {
                Toast.makeText(NewsActivity.this, msg, Toast.LENGTH_SHORT).show();
                emptyViewforNews.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();

            }
        }
    };

    private void requestNews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Unsubscribing the earlier request first means only the newest request delivers into
        // listObserver; an older pending response is dropped.
        cancelRequest();
        // The call runs on the io scheduler, and results come back on the main thread, where
        // listObserver touches views.
        subscription = ApiClient.getMsgApi()
                .getNewsList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listObserver);
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        // A response still on its way must not reach the views of a closed screen.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_news);
    }

    @Override
    public void initData() {
        // The request is asynchronous, so its result reaches newsItems later through listObserver;
        // loadCachedNews does not wait for it.
        requestNews();

        loadCachedNews();
    }

    @Override
    public void initViews() {

        newsListRv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        newsListRv.setLayoutManager(layoutManager);
        newsListRv.setItemAnimator(new DefaultItemAnimator());
        NewsListAdapter newsListAdapter = new NewsListAdapter();
        newsListRv.setAdapter(newsListAdapter);

        refreshView.setEnabled(true);
        refreshView.setIRefreshListener(new MSRefreshView.IRefreshListener() {
            @Override
            public void refresh() {
                // Refreshing is switched off as soon as the request starts, not when it ends; the
                // loading dialog covers the wait.
                requestNews();
                refreshView.setRefreshing(false);
            }
        });

        goBack.setOnClickListener(v -> {
            onBackPressed();
        });

    }

    class NewsListAdapter extends RecyclerView.Adapter<NewsViewHolder> {

        @BindView(R.id.tv_news_time)
        TextView tv_news_time;
        @BindView(R.id.tv_news_title)
        TextView tv_news_title;
        @BindView(R.id.iv_news)
        ImageView iv_news;


        @Override
        public int getItemCount() {
            return newsItems.size();
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.news_item, parent, false);
            // Binds the newly inflated row's views to this adapter's fields, replacing those of
            // the row created before it.
            ButterKnife.bind(this, view);
            return new NewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            // A non-recyclable holder is not put back into the pool for reuse at another position.
            holder.setIsRecyclable(false);
            // sourceTab is captured now, while the item id is looked up from newsItems by position
            // only when the row is tapped.
            String sourceTab = newsItems.get(position).getSourceTab();
            tv_news_time.setText(formatTime(newsItems.get(position).getPushTime()));
            tv_news_title.setText(newsItems.get(position).getTitle());
            Glide.with(NewsActivity.this)
                    .load(newsItems.get(position).getImgSrc())
                    .asBitmap()
                    .into(new ScaleFitImageTarget(iv_news));

            holder.itemView.setOnClickListener(v -> {
                // Codes 02 to 09 and 11 open a web page with the item id appended; 01 only shows a
                // toast, 10 opens VipRightWebActivity with no id, and a null or unknown code does
                // nothing.
                if ("01".equals(sourceTab)) {
                    Toast.makeText(NewsActivity.this, "\u8be5\u6761\u6d88\u606f\u6682\u65e0\u8be6\u60c5", Toast.LENGTH_SHORT).show();
                } else if ("02".equals(sourceTab)) {
                    // 运动
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/fitness/fitness-activity-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("03".equals(sourceTab)) {
                    // 书店
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/culture/book-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("04".equals(sourceTab)) {
                    // 演出
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/culture/show-old-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("05".equals(sourceTab)) {
                    // 结算日活动
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/cate/balance-activity-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("06".equals(sourceTab)) {
                    // 微商城
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/cate/shop-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("07".equals(sourceTab)) {
                    // 微商城活动
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/cate/shop-activity-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("08".equals(sourceTab)) {
                    // 社区活动
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/community/activity-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("09".equals(sourceTab)) {
                    // 心语
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/community/mind-detail?id=" + newsItems.get(position).getId(), "");
                } else if ("10".equals(sourceTab)) {
                    // 用户权益
                    Intent intent = new Intent(NewsActivity.this, VipRightWebActivity.class);
                    startActivity(intent);
                } else if ("11".equals(sourceTab)) {
                    // 月票
                    Navigator.openWebNewTask(NewsActivity.this, "https://mobile-web.example/#/park/monthly-detail?id=" + newsItems.get(position).getId(), "");
                }
            });

        }
    }

    /**
     * Holds only the row view; the row's child views are reached through the adapter's fields
     * instead.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {

        NewsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
