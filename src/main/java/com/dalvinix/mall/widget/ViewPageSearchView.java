/*
 * Wraps an already inflated search bar view. The constructor finds search_edit and search_btn
 * inside it and sends both the button click and the keyboard's search action to one search method.
 * That method trims the keyword, toasts if it is empty, and otherwise opens ProductListActivity
 * with it as the "keyword" extra.
 */
package com.dalvinix.mall.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinix.mall.ProductListActivity;
import com.dalvinix.mall.R;
import com.dalvinix.mall.utils.ToastUtils;

/**
 * The home tab's search bar: its button, or the keyboard's search key, opens the search results
 * for the typed keyword.
 */
public class ViewPageSearchView {
    private final Activity activity;
    private final EditText searchEdit;

    public ViewPageSearchView(Activity activity, View view) {
        this.activity = activity;
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Trimming first makes a keyword of only spaces count as empty.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // Stops here, so no search screen opens for empty input.
            ToastUtils.makeText(activity, "请输入要搜索的商品").show();
            return;
        }
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }
}
