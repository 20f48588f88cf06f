/*
 * The constructor inflates the guide, stretches its window over the screen and pushes the hint
 * down by educationHeight pixels as a top margin. The 我知道了 button dismisses the dialog and then
 * calls the optional callback.
 */
package com.dalvinix.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvinix.mall.R;

/**
 * The tour guide over the whole screen: a hint placed at the guided entry's height and a 我知道了
 * button, which closes it and tells the callback.
 */
public class DialogTourGuide extends Dialog {
    private OnkownClickCallBack onkownClickCallBack;

    public DialogTourGuide(Context context, int themeResId, int educationHeight) {
        super(context, themeResId);
        setContentView(R.layout.dialog_tour_guide);
        // Set after setContentView so the window covers the whole screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Its layout params are cast to LinearLayout.LayoutParams, so this hint's parent in the
        // layout must be a LinearLayout or the cast throws.
        View hint = findViewById(R.id.guide_hint);
        ((LinearLayout.LayoutParams) hint.getLayoutParams()).topMargin = educationHeight;
        findViewById(R.id.guide_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is read at click time, so one set after construction still gets the
                // call.
                if (onkownClickCallBack != null) {
                    onkownClickCallBack.closeEduGuide();
                }
            }
        });
    }

    public void setOnkownClickCallBack(OnkownClickCallBack onkownClickCallBack) {
        this.onkownClickCallBack = onkownClickCallBack;
    }

    public interface OnkownClickCallBack {
        void closeEduGuide();
    }
}
