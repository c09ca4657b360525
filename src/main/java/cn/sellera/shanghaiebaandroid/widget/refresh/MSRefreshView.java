/*
 * SwipeRefreshLayout with its own one-method listener type.
 */
package cn.sellera.shanghaiebaandroid.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull to refresh around a list.
 */
public class MSRefreshView extends SwipeRefreshLayout {

    public interface IRefreshListener {
        void refresh();
    }

    public MSRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIRefreshListener(IRefreshListener listener) {
        // Wraps IRefreshListener in SwipeRefreshLayout's own listener, so a pull calls refresh;
        // setting a listener again replaces the earlier one.
        setOnRefreshListener(listener::refresh);
    }
}
