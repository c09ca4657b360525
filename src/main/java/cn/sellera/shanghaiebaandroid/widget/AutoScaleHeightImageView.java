/*
 * Image view that measures to the width it is offered and derives its height from the drawable's
 * aspect ratio.
 */
package cn.sellera.shanghaiebaandroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width it is given and a height that keeps the image's aspect ratio.
 */
public class AutoScaleHeightImageView extends ImageView {

    public AutoScaleHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no image, or an image with no intrinsic width, normal measuring applies; this also
        // avoids dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Multiplying before dividing keeps precision: width 1080 with
        // an 800x600 image gives 1080*600/800 = 810.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
