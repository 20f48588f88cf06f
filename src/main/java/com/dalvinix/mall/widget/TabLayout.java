/*
 * Holds a LinearLayout strip of TextView tabs that setupWithViewPager builds from the pager's
 * adapter. The page-change listener records the scroll position and offset for onDraw to slide the
 * underline, and recolours and centres the tab when a page is selected. Set the tab mode and
 * oneScreenTabCount before setupWithViewPager, because tab widths are fixed there. setTabFillWidth
 * only affects drawing, so it takes effect at any time.
 */
package com.dalvinix.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinix.mall.R;
import com.dalvinix.mall.utils.DensityUtil;

/**
 * The tab strip over a ViewPager: one tab a page, named by the page's title. The current tab is
 * red and underlined; the underline spans the whole tab or only its text (tab fill width) and
 * slides along as the pages are swiped. In MODE_SCREEN_COUNT, oneScreenTabCount tabs fill the
 * screen width.
 */
public class TabLayout extends HorizontalScrollView {
    /**
     * Only this tabMode value sets a fixed tab width; any other value leaves tabs wrapping their
     * text.
     */
    public static final int MODE_SCREEN_COUNT = 3;

    private final LinearLayout strip;
    /**
     * Its colour, colorPrimary, serves as both the underline colour and the selected tab's text
     * colour.
     */
    private final Paint paint = new Paint();
    private boolean tabFillWidth;
    private int tabMode;
    private int oneScreenTabCount = 1;
    private ViewPager viewPager;
    /**
     * The page the underline starts from; written by onPageScrolled and reset by
     * setupWithViewPager.
     */
    private int position;
    /**
     * How far, from 0 to 1, the swipe has moved toward page position + 1.
     */
    private float positionOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout.this.position = position;
            TabLayout.this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, so the underline would never paint without this.
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        strip = new LinearLayout(context);
        // The strip wraps its tabs, so the scroll view can scroll when they are wider than itself.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabFillWidth(boolean tabFillWidth) {
        this.tabFillWidth = tabFillWidth;
        invalidate();
    }

    public boolean IsTabFillWidth() {
        return tabFillWidth;
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    public void setOneScreenTabCount(int oneScreenTabCount) {
        this.oneScreenTabCount = oneScreenTabCount;
    }

    /**
     * Builds the tabs from the pager's adapter; calling it again rebuilds them.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Detaches from the previous pager so its swipes no longer move this underline.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        strip.removeAllViews();
        // The pager must already have its adapter, or getCount throws.
        PagerAdapter adapter = pager.getAdapter();
        int tabWidth = LayoutParams.WRAP_CONTENT;
        if (tabMode == MODE_SCREEN_COUNT && oneScreenTabCount > 0) {
            // For example, a 1080px-wide screen with oneScreenTabCount 4 gives 270px tabs; integer
            // division drops any remainder.
            tabWidth = DensityUtil.getDisplyaMetrics(getContext()).widthPixels / oneScreenTabCount;
        }
        int padding = DensityUtil.dip2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the pager, whose onPageSelected callback then recolours and
                    // centres the tab.
                    viewPager.setCurrentItem(index);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
        // Syncs with the pager's current page, since no scroll callback has reported it yet.
        position = pager.getCurrentItem();
        positionOffset = 0;
        selectTab(position);
    }

    private void selectTab(int index) {
        // The selected tab takes the underline colour, and every other tab takes 0xFF333333.
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == index ? paint.getColor() : 0xFF333333);
        }
        View tab = strip.getChildAt(index);
        if (tab != null) {
            // Aims to put the tab's centre at the view's centre; for example, a tab at left 600
            // and width 200 in a 1000px view gives scroll x 200.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextView tab = (TextView) strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        float[] line = lineUnder(tab);
        TextView next = (TextView) strip.getChildAt(position + 1);
        // While swiping toward the next page, both ends are interpolated; an underline at 0..100
        // heading to 100..250 at offset 0.5 gives 50..175.
        if (next != null && positionOffset > 0) {
            float[] nextLine = lineUnder(next);
            line[0] += (nextLine[0] - line[0]) * positionOffset;
            line[1] += (nextLine[1] - line[1]) * positionOffset;
        }
        // A bar 2dp high along the bottom edge.
        canvas.drawRect(line[0], getHeight() - DensityUtil.dip2px(getContext(), 2), line[1], getHeight(), paint);
    }

    /**
     * The left and right of the underline of a tab.
     */
    private float[] lineUnder(TextView tab) {
        if (tabFillWidth) {
            return new float[]{tab.getLeft(), tab.getRight()};
        }
        // Measured with the tab's own paint and centred on the tab, so the line spans the drawn
        // text and not the padding.
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        return new float[]{center - textWidth / 2, center + textWidth / 2};
    }
}
