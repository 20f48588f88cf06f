/*
 * Shows a two-button confirm dialog built from R.layout.dialog_custom. The caller sets the message
 * with setContentText and may set an OnButtonClickListener. Both buttons share one onClick, which
 * closes the dialog and then reports which button was pressed.
 */
package com.dalvinix.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvinix.mall.R;

/**
 * A question with 取消 and 确定; either button closes the dialog and tells the listener.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private final TextView contentText;
    /**
     * Null until set; while null, a click only closes the dialog.
     */
    private OnButtonClickListener onButtonClickListener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom);
        contentText = (TextView) findViewById(R.id.dialog_content);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the listener check, so the dialog closes even when nobody
        // listens.
        dismiss();
        if (onButtonClickListener == null) {
            return;
        }
        // Only the two wired buttons reach here, so any id other than dialog_ok counts as cancel.
        if (v.getId() == R.id.dialog_ok) {
            onButtonClickListener.okClick();
        } else {
            onButtonClickListener.cancelClick();
        }
    }

    public interface OnButtonClickListener {
        void okClick();

        void cancelClick();
    }
}
