package com.dalvinix.mall.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Base of the list holders: removeImage lets a recycled row drop its images.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void removeImage() {
    }

    protected void clearImage(ImageView imageView) {
        if (imageView != null) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
