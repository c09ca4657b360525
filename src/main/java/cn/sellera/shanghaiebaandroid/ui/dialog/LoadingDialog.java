/*
 * Dialog whose only content is an indeterminate progress bar.
 */
package cn.sellera.shanghaiebaandroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request or a page action runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The user cannot dismiss it with back or an outside tap; code must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
