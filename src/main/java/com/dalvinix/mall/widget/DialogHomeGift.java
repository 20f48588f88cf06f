package com.dalvinix.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.HomeDialogDataBean;

/**
 * The home gift dialog: the gift's image and a word to close it (closing cancels the dialog).
 */
public class DialogHomeGift extends Dialog {

    public DialogHomeGift(Context context, int themeResId, HomeDialogDataBean data) {
        super(context, themeResId);
        setContentView(R.layout.dialog_home_gift);
        Glide.with(context).load(data.getBg_image()).into((ImageView) findViewById(R.id.gift_image));
        findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
