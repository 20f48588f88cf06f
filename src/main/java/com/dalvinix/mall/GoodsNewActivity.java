package com.dalvinix.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalvinix.mall.bean.BannerBean;
import com.dalvinix.mall.bean.GoodsNewBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.fragment.GoodsImageFragment;
import com.dalvinix.mall.fragment.GoodsNewFirstFragment;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail of the goods named by the "goods_id" extra, under two tabs: 商品 (GoodsNewFirstFragment's
 * list) and 详情 (the goods images, one GoodsImageFragment a page). A goods the server doesn't know
 * closes the screen with its message; a failed load offers a retry.
 */
public class GoodsNewActivity extends BaseAppCompatActivity {
    private GoodsNewFirstFragment firstFragment;
    private TextView goodsTab;
    private TextView detailTab;
    private View goodsContent;
    private ViewPager imagePager;
    private View networkError;
    private final List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_new_activity);
        goodsTab = (TextView) findViewById(R.id.goodsTab);
        detailTab = (TextView) findViewById(R.id.detailTab);
        goodsContent = findViewById(R.id.goodsContent);
        imagePager = (ViewPager) findViewById(R.id.imagePager);
        networkError = findViewById(R.id.networkError);
        goodsTab.setOnClickListener(v -> showDetail(false, 0));
        detailTab.setOnClickListener(v -> showDetail(true, 0));
        networkError.setOnClickListener(v -> {
            networkError.setVisibility(View.GONE);
            loadDetail();
        });
        // After a recreation the fragment manager has restored the first page already.
        firstFragment = (GoodsNewFirstFragment) getSupportFragmentManager().findFragmentById(R.id.goodsContent);
        if (firstFragment == null) {
            firstFragment = GoodsNewFirstFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.goodsContent, firstFragment).commit();
        }
        imagePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GoodsImageFragment.newInstance(imageUrls.get(position));
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }
        });
        changeTabView(false, 0);
        loadDetail();
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        String goodsId = getIntent().getStringExtra("goods_id");
        params.put("goods_id", goodsId == null ? "" : goodsId);
        GsonRequestHelper helper = new GsonRequestHelper(this);
        helper.sendPOSTRequest(ApiDefine.KRAPI_GOODS_DETAIL, GoodsNewBean.class, params, false, this);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                GoodsNewBean bean = (GoodsNewBean) obj;
                if (bean.getRet() != 0 || bean.data == null) {
                    ToastUtils.makeText(GoodsNewActivity.this, bean.getMsg()).show();
                    finish();
                    return;
                }
                // initData appends, so a reload starts from an empty list.
                firstFragment.getGoodsBlockBeanList().clear();
                firstFragment.initData(bean.data);
                imageUrls.clear();
                for (BannerBean banner : bean.data.banners) {
                    imageUrls.add(banner.image);
                }
                imagePager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                networkError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Marks the tab of what is shown: 详情 when detail (then the image pager goes to page), else 商品.
     */
    public void changeTabView(boolean detail, int page) {
        goodsTab.setSelected(!detail);
        detailTab.setSelected(detail);
        if (detail && page < imageUrls.size()) {
            imagePager.setCurrentItem(page);
        }
    }

    private void showDetail(boolean detail, int page) {
        goodsContent.setVisibility(detail ? View.GONE : View.VISIBLE);
        imagePager.setVisibility(detail ? View.VISIBLE : View.GONE);
        changeTabView(detail, page);
    }

    /** Shows the image page of the url (a banner image). */
    public void showImage(String url) {
        showDetail(true, Math.max(imageUrls.indexOf(url), 0));
    }

    /** The special price has started or ended: its price and texts come with the detail again. */
    public void onParticularStatusChange(int particularStatus) {
        loadDetail();
    }
}
