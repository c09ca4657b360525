package cn.sellera.shanghaiebaandroid.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import c.b.a.r.g.c_2;
import c.b.a.r.h.b_2;

/**
 * Switches the ImageView to FIT_XY with adjusted bounds whenever a non-null drawable or bitmap
 * arrives.
 */
public class ScaleFitImageTarget extends b_2 {

    public ScaleFitImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void b(Drawable errorDrawable) {
        if (errorDrawable != null && errorDrawable != null) {
            View view = this.b;
            // A view already set to CENTER_CROP keeps its scale type for errorDrawable.
            if (view != null && ((ImageView) view).getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                this.b.setScaleType(ImageView.ScaleType.FIT_XY);
                this.b.setAdjustViewBounds(true);
            }
        }

        super.b(errorDrawable);
    }

    @Override
    public void c(Drawable placeholder) {
        if (placeholder != null && placeholder != null) {
            View view = this.b;
            // A view already set to CENTER_CROP keeps its scale type for placeholder.
            if (view != null && ((ImageView) view).getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                this.b.setScaleType(ImageView.ScaleType.FIT_XY);
                this.b.setAdjustViewBounds(true);
            }
        }
        super.c(placeholder);

    }

    @Override
    public void a(Bitmap resource, c_2 glideAnimation) {
        if (resource != null) {
            // Unlike the drawable cases, a loaded bitmap forces FIT_XY even over CENTER_CROP.
            if (this.b.getScaleType() != ImageView.ScaleType.FIT_XY) {
                this.b.setScaleType(ImageView.ScaleType.FIT_XY);
                this.b.setAdjustViewBounds(true);
            }
        }

        super.a(resource, glideAnimation);
    }

    @Override
    protected void a(Bitmap resource) {
        super.a(resource);
    }


    @Override
    public void a(Exception e, Drawable errorDrawable) {
        if (errorDrawable != null) {
            View view = this.b;
            // CENTER_CROP is left as is here too. With no errorDrawable, the scale type is
            // untouched.
            if (view != null && ((ImageView) view).getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                this.b.setScaleType(ImageView.ScaleType.FIT_XY);
                this.b.setAdjustViewBounds(true);
            }
        }
        super.a(e, errorDrawable);
    }
}
