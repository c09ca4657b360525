/*
 * Stores the three views of a news row on fields of the NewsListAdapter itself rather than on a
 * view holder, so each new binding replaces the views an earlier binding stored there. The
 * constructor fills the fields from the row view it is given, and unbind clears them again.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sellera.EBACenter.R;

public class NewsActivity$NewsListAdapter_ViewBinding implements Unbinder {
  private NewsActivity.NewsListAdapter target;

  @UiThread
  public NewsActivity$NewsListAdapter_ViewBinding(NewsActivity.NewsListAdapter target,
      View source) {
    this.target = target;

    target.tv_news_time = Utils.findRequiredViewAsType(source, R.id.tv_news_time, "field 'tv_news_time'", TextView.class);
    target.tv_news_title = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'tv_news_title'", TextView.class);
    target.iv_news = Utils.findRequiredViewAsType(source, R.id.iv_news, "field 'iv_news'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity.NewsListAdapter target = this.target;
    // Since target is nulled just below, a second unbind call throws here; callers must unbind at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_news_time = null;
    target.tv_news_title = null;
    target.iv_news = null;
  }
}
