/*
 * Assigns four HomeActivity fields to views found under the given root view, and sets them back to
 * null on unbind, which may run only once per binding.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sellera.EBACenter.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.tv_index_weather = Utils.findRequiredViewAsType(source, R.id.tv_index_weather, "field 'tv_index_weather'", TextView.class);
    target.tv_index_wn = Utils.findRequiredViewAsType(source, R.id.tv_index_wn, "field 'tv_index_wn'", TextView.class);
    // main_head stays a plain View, so no type is checked.
    target.main_head = Utils.findRequiredView(source, R.id.main_head, "field 'main_head'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.indexRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.tv_index_weather = null;
    target.tv_index_wn = null;
    target.main_head = null;
    target.recyclerView = null;
  }
}
