/*
 * Base activity that runs a fixed setup order in onCreate; subclasses override only the empty
 * hooks they need.
 */
package cn.sellera.shanghaiebaandroid.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        // Binding must come after setLayout, which supplies the views, and before the hooks that
        // use the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
        initListeners();
    }

    public void setLayout() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initListeners() {
    }
}
