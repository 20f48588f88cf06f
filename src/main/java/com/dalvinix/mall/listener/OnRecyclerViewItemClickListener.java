package com.dalvinix.mall.listener;

/**
 * Called when a row of a RecyclerView list is tapped, with the row's position.
 */
public interface OnRecyclerViewItemClickListener {
    void onRecyclerViewItemClick(int position);
}
