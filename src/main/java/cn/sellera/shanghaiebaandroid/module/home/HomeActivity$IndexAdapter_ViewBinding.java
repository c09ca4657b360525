/*
 * Wires the six view fields of a HomeActivity.IndexAdapter to views found by id under a given root
 * view, and clears them again on unbind. The constructor fills every field in one pass. unbind
 * nulls the fields and the stored target, so a second call to unbind throws.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.ui.StepArcView;
import cn.sellera.shanghaiebaandroid.widget.AutoScaleHeightImageView;

public class HomeActivity$IndexAdapter_ViewBinding implements Unbinder {
  private HomeActivity.IndexAdapter target;

  @UiThread
  public HomeActivity$IndexAdapter_ViewBinding(HomeActivity.IndexAdapter target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and the view to be of the given class. The
    // quoted text names the field in the error that Butter Knife raises otherwise.
    target.rl_index_item = Utils.findRequiredViewAsType(source, R.id.rl_index_item, "field 'rl_index_item'", AutoScaleHeightImageView.class);
    target.cc = Utils.findRequiredViewAsType(source, R.id.cc, "field 'cc'", StepArcView.class);
    target.tv_index_rank = Utils.findRequiredViewAsType(source, R.id.tv_index_rank, "field 'tv_index_rank'", LinearLayout.class);
    target.rl_index_step = Utils.findRequiredViewAsType(source, R.id.rl_index_step, "field 'rl_index_step'", RelativeLayout.class);
    target.tv_todayNo = Utils.findRequiredViewAsType(source, R.id.tv_todayNo, "field 'tv_todayNo'", TextView.class);
    target.tv_allNo = Utils.findRequiredViewAsType(source, R.id.tv_allNo, "field 'tv_allNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity.IndexAdapter target = this.target;
    // Clearing this.target right after this check is what lets a repeated unbind be caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_index_item = null;
    target.cc = null;
    target.tv_index_rank = null;
    target.rl_index_step = null;
    target.tv_todayNo = null;
    target.tv_allNo = null;
  }
}
