/*
 * Declares only the six view fields that Butter Knife fills for an index list adapter. It has no
 * adapter methods, so a concrete subclass must supply the item count, holder creation and binding.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.ui.StepArcView;
import cn.sellera.shanghaiebaandroid.widget.AutoScaleHeightImageView;

abstract class TabActivity$IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @BindView(R.id.rl_index_item)
    AutoScaleHeightImageView rl_index_item;
    @BindView(R.id.cc)
    StepArcView cc;
    @BindView(R.id.tv_index_rank)
    LinearLayout tv_index_rank;
    @BindView(R.id.rl_index_step)
    RelativeLayout rl_index_step;
    @BindView(R.id.tv_todayNo)
    TextView tv_todayNo;
    @BindView(R.id.tv_allNo)
    TextView tv_allNo;
}
