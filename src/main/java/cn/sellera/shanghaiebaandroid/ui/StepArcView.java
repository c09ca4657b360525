/*
 * View subclass that only forwards its context and layout attributes to View.
 */
package cn.sellera.shanghaiebaandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The step ring of the home index row.
 */
public class StepArcView extends View {

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
