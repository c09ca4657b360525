/*
 * Finds the four views of the news screen in the inflated layout and stores them on the
 * NewsActivity fields, and unbind clears them. findRequiredViewAsType throws if an id is missing
 * or its view has another type, so the layout must contain all four.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.widget.refresh.MSRefreshView;

public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity target;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", MSRefreshView.class);
    target.newsListRv = Utils.findRequiredViewAsType(source, R.id.newsListRv, "field 'newsListRv'", RecyclerView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.goBack, "field 'goBack'", ImageView.class);
    target.emptyViewforNews = Utils.findRequiredViewAsType(source, R.id.emptyViewforNews, "field 'emptyViewforNews'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.target;
    // target is nulled below, so a repeat unbind call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.newsListRv = null;
    target.goBack = null;
    target.emptyViewforNews = null;
  }
}
