/*
 * Fills the six view fields declared by TabActivity$IndexAdapter from the view it is given and
 * empties them on unbind. The fields live on the adapter, so a new binding replaces whatever views
 * an earlier one stored. Every id must be present in source with the field's type, or
 * findRequiredViewAsType throws.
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

public class TabActivity$IndexAdapter_ViewBinding implements Unbinder {
  private TabActivity$IndexAdapter target;

  @UiThread
  public TabActivity$IndexAdapter_ViewBinding(TabActivity$IndexAdapter target, View source) {
    this.target = target;

    // Each lookup also casts, so the view with this id must be an AutoScaleHeightImageView in the
    // layout.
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
    TabActivity$IndexAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.rl_index_item = null;
    target.cc = null;
    target.tv_index_rank = null;
    target.rl_index_step = null;
    target.tv_todayNo = null;
    target.tv_allNo = null;
  }
}
