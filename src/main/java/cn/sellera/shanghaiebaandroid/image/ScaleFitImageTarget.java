/*
 * Glide bitmap target that sets its ImageView to FIT_XY with adjustViewBounds on. This happens
 * whenever a loaded bitmap arrives, and when a placeholder or error drawable is shown, unless the
 * view is set to CENTER_CROP. Each callback changes the view first, then defers to
 * BitmapImageViewTarget, which puts the drawable or bitmap into the view.
 */
package cn.sellera.shanghaiebaandroid.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ScaleFitImageTarget extends BitmapImageViewTarget {

    public ScaleFitImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadCleared(Drawable errorDrawable) {
        if (errorDrawable != null) {
            // A CENTER_CROP view keeps its crop for error drawables; any other scale type, e.g.
            // FIT_CENTER, becomes FIT_XY.
            if (view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                this.view.setScaleType(ImageView.ScaleType.FIT_XY);
                this.view.setAdjustViewBounds(true);
            }
        }

        // Runs after the scale change, so the error drawable is shown with the new scale type
        // already set.
        super.onLoadCleared(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (placeholder != null) {
            // The same CENTER_CROP exception as for error drawables applies to placeholders.
            if (view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                this.view.setScaleType(ImageView.ScaleType.FIT_XY);
                this.view.setAdjustViewBounds(true);
            }
        }
        super.onLoadStarted(placeholder);

    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if (resource != null) {
            // Unlike the placeholder and error paths, a CENTER_CROP view is switched to FIT_XY
            // here too, so the final bitmap always stretches to the view. adjustViewBounds lets a
            // wrap_content side follow the bitmap's aspect ratio.
            if (this.view.getScaleType() != ImageView.ScaleType.FIT_XY) {
                this.view.setScaleType(ImageView.ScaleType.FIT_XY);
                this.view.setAdjustViewBounds(true);
            }
        }

        super.onResourceReady(resource, glideAnimation);
    }

    @Override
    protected void setResource(Bitmap resource) {
        // Only delegates; BitmapImageViewTarget puts the bitmap into the view.
        super.setResource(resource);
    }


    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (errorDrawable != null) {
            // Mirrors the clear and start paths, so a failed load shows its error drawable with
            // the same scaling as a placeholder.
            if (view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                this.view.setScaleType(ImageView.ScaleType.FIT_XY);
                this.view.setAdjustViewBounds(true);
            }
        }
        super.onLoadFailed(e, errorDrawable);
    }
}
