/*
 * Lays the grid out as at most one category row, then one cell per product, then an optional
 * footer. cateRows is the offset, 0 or 1, that every position lookup subtracts. The category and
 * footer rows span all columns of a StaggeredGridLayoutManager, while each product takes one
 * column. A category tap opens StoreClassifyThreeActivity for that category.
 */
package com.dalvinix.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvinix.mall.R;
import com.dalvinix.mall.StoreClassifyThreeActivity;
import com.dalvinix.mall.bean.GridStoreCategrayBaseBean;
import com.dalvinix.mall.bean.GridStoreProductBaseBean;

import java.util.List;

/**
 * The category grid: a full-width row of the sub-categories (each opens its own grid) above the
 * product cells, and after setAddFooter a full-width row saying that everything is loaded.
 */
public class GridThreeProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CATE = 0;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;
    private List<GridStoreCategrayBaseBean> cateList;
    private List<GridStoreProductBaseBean> productList;
    /**
     * Once set it stays set and adds one row at the end.
     */
    private boolean addFooter;

    public GridThreeProductAdapter(Context context, List<GridStoreCategrayBaseBean> cateList,
                                   List<GridStoreProductBaseBean> productList) {
        this.context = context;
        this.cateList = cateList;
        this.productList = productList;
    }

    public void setAddFooter() {
        addFooter = true;
        notifyDataSetChanged();
    }

    private int cateRows() {
        // All categories share a single row, so the offset is 1 when any exist and 0 when the list
        // is empty.
        return cateList.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < cateRows()) {
            return TYPE_CATE;
        }
        // For example, 2 categories, 3 products and a footer give position 0 as the category row,
        // 1 to 3 as products and 4 as the footer, for a count of 5.
        return position < cateRows() + productList.size() ? TYPE_PRODUCT : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return cateRows() + productList.size() + (addFooter ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_PRODUCT) {
            return new ProductHolder(inflater.inflate(R.layout.item_grid_three_product, parent, false));
        }
        // Inflating against the parent supplies staggered-grid layout params, which the full-span
        // cast below needs; the grid must use StaggeredGridLayoutManager.
        View view = inflater.inflate(viewType == TYPE_CATE ? R.layout.item_grid_three_cate : R.layout.item_grid_three_footer, parent, false);
        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        // ViewHolder is abstract, so an empty anonymous subclass wraps these plain rows.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductHolder) {
            // With a category row, position 1 maps to product 0; without one, position 1 is
            // product 1.
            GridStoreProductBaseBean product = productList.get(position - cateRows());
            ProductHolder productHolder = (ProductHolder) holder;
            productHolder.tv_name.setText(product.getName());
            // The price and rebate are shown after the literal prefixes "¥" and "返¥".
            productHolder.tv_price.setText("¥" + product.getPrice());
            productHolder.tv_rebate.setText("返¥" + product.getRebate());
            Glide.with(context).load(product.getImage()).into(productHolder.iv_img);
        } else if (getItemViewType(position) == TYPE_CATE) {
            LinearLayout cates = (LinearLayout) holder.itemView.findViewById(R.id.ll_cates);
            // A reused row still holds the names from its last bind, so they are cleared before
            // the current ones are added.
            cates.removeAllViews();
            for (final GridStoreCategrayBaseBean cate : cateList) {
                TextView cateView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_grid_three_cate_name, cates, false);
                cateView.setText(cate.getName());
                cateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StoreClassifyThreeActivity.class);
                        // The new grid is titled by the category's name and loads by its id.
                        intent.putExtra("cateId", cate.getId());
                        intent.putExtra("title", cate.getName());
                        context.startActivity(intent);
                    }
                });
                cates.addView(cateView);
            }
        }
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_rebate;

        ProductHolder(View v) {
            super(v);
            iv_img = (ImageView) v.findViewById(R.id.iv_img);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_rebate = (TextView) v.findViewById(R.id.tv_rebate);
        }
    }
}
