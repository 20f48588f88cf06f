/*
 * Shows the user's collected goods and stores as two tabs sharing the collect_frame container.
 * onCreate adds the goods fragment under tag "goods", or reuses the one the fragment manager
 * restored. Tab clicks recolor the labels, toggle the tab icons and call show. show hides the
 * current fragment and then shows or adds the chosen one, tracking it in mContent. The store
 * fragment is added to the container only when its tab is first selected, under tag "store".
 */
package com.dalvinix.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinix.mall.fragment.CollectGoodsFragment;
import com.dalvinix.mall.fragment.CollectStoreFragment;

public class CollectionActivity extends BaseAppCompatActivity implements View.OnClickListener {
	private LinearLayout collect_goods_tab;
	private LinearLayout collect_store_tab;
	private ImageView collect_goods_tab_icon;
	private ImageView collect_store_tab_icon;
	private TextView collect_goods_tab_name;
	private TextView collect_store_tab_name;
	private CollectGoodsFragment collectGoodsFragment;
	private CollectStoreFragment collectStoreFragment;
	private FragmentTransaction fragmentTransaction;
	/**
	 * The fragment now visible in collect_frame; show compares against it so reselecting the same
	 * tab does nothing.
	 */
	private Fragment mContent;
	private View btn_close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		collect_goods_tab = (LinearLayout) findViewById(R.id.collect_goods_tab);
		collect_store_tab = (LinearLayout) findViewById(R.id.collect_store_tab);
		collect_goods_tab_name = (TextView) findViewById(R.id.collect_goods_tab_name);
		collect_store_tab_name = (TextView) findViewById(R.id.collect_store_tab_name);
		collect_goods_tab_icon = (ImageView) findViewById(R.id.collect_goods_tab_icon);
		collect_store_tab_icon = (ImageView) findViewById(R.id.collect_store_tab_icon);
		btn_close = findViewById(R.id.btn_close);
		collect_goods_tab.setOnClickListener(this);
		collect_store_tab.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		// After a recreation the fragment manager has restored the fragments already added.
		collectGoodsFragment = (CollectGoodsFragment) getSupportFragmentManager().findFragmentByTag("goods");
		collectStoreFragment = (CollectStoreFragment) getSupportFragmentManager().findFragmentByTag("store");
		if (collectStoreFragment == null) {
			collectStoreFragment = new CollectStoreFragment();
		}

		// Only a fresh start adds the goods fragment, so a recreated activity doesn't stack a
		// second copy over the restored one.
		if (collectGoodsFragment == null) {
			collectGoodsFragment = new CollectGoodsFragment();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.collect_frame, collectGoodsFragment, "goods").commit();
		}
		collect_goods_tab_name.setTextColor(getResources().getColor(R.color.background_red));
		// mContent must point at goods before the restore check below, because show hides mContent
		// when it switches.
		mContent = collectGoodsFragment;
		// A restored store tab that was showing stays the current one.
		if (collectStoreFragment.isAdded() && !collectStoreFragment.isHidden()) {
			onClick(collect_store_tab);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_goods_tab:
			show(collectGoodsFragment);
			collect_goods_tab_name.setTextColor(getResources().getColor(R.color.background_red));
			collect_store_tab_name.setTextColor(getResources().getColor(R.color.gray_other4));
			collect_goods_tab_icon.setVisibility(View.VISIBLE);
			collect_store_tab_icon.setVisibility(View.INVISIBLE);
			break;
		case R.id.collect_store_tab:
			show(collectStoreFragment);
			collect_store_tab_name.setTextColor(getResources().getColor(R.color.background_red));
			collect_goods_tab_name.setTextColor(getResources().getColor(R.color.gray_other4));
			collect_store_tab_icon.setVisibility(View.VISIBLE);
			collect_goods_tab_icon.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_close:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void show(Fragment fragment) {
		if (mContent != fragment) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The tag is fixed to "store", the fragment onCreate doesn't add, so findFragmentByTag
			// can find it after recreation.
			if (!fragment.isAdded()) {
				fragmentTransaction.hide(mContent);
				fragmentTransaction.add(R.id.collect_frame, fragment, "store");
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.hide(mContent);
				fragmentTransaction.show(fragment);
				fragmentTransaction.commit();
			}
			mContent = fragment;
		}
	}
}
