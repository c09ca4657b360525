/*
 * ScrollView subclass that passes its attributes on to ScrollView and declares OnScrollListener,
 * the show and hide calls that an app bar would receive.
 */
package cn.sellera.shanghaiebaandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view over which the app bar turns from see-through to shown.
 */
public class TranslucentScrollView extends ScrollView {

    public interface OnScrollListener {
        void onShow();

        void onHide();
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
