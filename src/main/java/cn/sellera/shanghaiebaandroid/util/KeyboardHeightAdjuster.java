/*
 * Shrinks the activity's root content view while the soft keyboard covers part of the window.
 * attach builds an instance whose global layout listener calls adjustLayout on every layout pass,
 * and adjustLayout compares the visible height with the last one before setting the view's layout
 * height.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决键盘遮住页面的问题
 */

public class KeyboardHeightAdjuster {

    private int lastHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * constructor
     */
    private KeyboardHeightAdjuster(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * adjust the keyboard height
     */
    private void adjustLayout() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != lastHeight) {
            // Example: root height 2000 gives contentHeight 1900; visible 1000 leaves 900, above
            // 1900/4 = 475, so the height becomes 1000; visible 1800 leaves 100 and restores 1900.
            int contentHeight = contentView.getRootView().getHeight()-100;
            int differenceHeight = contentHeight - visibleHeight;
            if (differenceHeight > (contentHeight / 4)) {
                // keyboard visible, shrink view's height
                contentParams.height = contentHeight - differenceHeight;
            } else {
                // keyboard hidden, restore view's height
                contentParams.height = contentHeight;
            }
            contentView.requestLayout();
            // requestLayout causes another layout pass; storing the height keeps it from adjusting
            // again until the visible height changes.
            lastHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new KeyboardHeightAdjuster(activity);
    }

    /**
     * compute the contentView's current height
     */
    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
         // Bottom minus twice the frame's top: top 60 and bottom 1200 give 1080.
         return r.bottom -r.top*2;
    }
}
