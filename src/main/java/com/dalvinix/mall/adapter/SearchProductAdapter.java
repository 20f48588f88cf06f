/*
 * Binds each SearchGoodsBean in goodsList to an item_search_product cell, with Glide loading the
 * image. A click listener is attached once per holder when it is created and reads the holder's
 * adapter position at tap time, so taps still report the right row after rows shift.
 */
package com.dalvinix.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.SearchGoodsBean;
import com.dalvinix.mall.listener.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * Grid cells of the search results: image, name and price of each goods; a tap is handed to the
 * OnRecyclerViewItemClickListener with the cell's position.
 */
public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.ProductHolder> {
    private Context context;
    private List<SearchGoodsBean> goodsList;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public SearchProductAdapter(Context context, List<SearchGoodsBean> goodsList) {
        this.context = context;
        // The list is kept by reference, so changes made by the caller show after a notify call.
        this.goodsList = goodsList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_product, parent, false);
        final ProductHolder holder = new ProductHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped when no listener is set or the position is NO_POSITION, as
                // happens while a removed row is still on screen.
                if (onRecyclerViewItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRecyclerViewItemClickListener.onRecyclerViewItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        SearchGoodsBean goods = goodsList.get(position);
        holder.tv_name.setText(goods.getName());
        // The price is shown after the prefix "¥", e.g. a price of 12 shows as "¥12".
        holder.tv_price.setText("¥" + goods.getPrice());
        // Glide ties the load to the context's lifecycle, and calling into on a reused ImageView
        // replaces the request that was made for its previous row.
        Glide.with(context).load(goods.getImage()).into(holder.iv_img);
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;

        ProductHolder(View v) {
            super(v);
            iv_img = (ImageView) v.findViewById(R.id.iv_img);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
        }
    }
}
