/*
 * Wires a DiscoverViewPagerFragment to its inflated layout. bind looks up each required view in
 * the source through the Finder, casts it and stores it in the fragment's fields. It also hangs a
 * debounced click handler on the back-to-top view and returns an InnerUnbinder holding the target.
 * Calling unbind on that unbinder clears the same fields and the click listener, and a second call
 * throws IllegalStateException.
 */
package com.dalvinix.mall.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvinix.mall.R;
import com.dalvinix.mall.widget.TabLayout;

public class DiscoverViewPagerFragment$$ViewBinder<T extends com.dalvinix.mall.fragment.DiscoverViewPagerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field in the error the Finder raises when the id is missing
    // from the layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.coordinatorLayout = (CoordinatorLayout) finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.back_top, "field 'frameLayoutbackTop' and method 'goBackTop'");
    target.frameLayoutbackTop = (FrameLayout) finder.castView(view, R.id.back_top, "field 'frameLayoutbackTop'");
    // The view is also kept on the unbinder, so unbind can detach its listener without reading the
    // target's field.
    unbinder.backTopView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, then forwards the view to goBackTop.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackTop(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.progress_circle, "field 'frameLayoutProgressCircle'");
    target.frameLayoutProgressCircle = (FrameLayout) finder.castView(view, R.id.progress_circle, "field 'frameLayoutProgressCircle'");
    view = finder.findRequiredView(source, R.id.vis_index, "field 'tvPositionIndex'");
    target.tvPositionIndex = (TextView) finder.castView(view, R.id.vis_index, "field 'tvPositionIndex'");
    view = finder.findRequiredView(source, R.id.list_count, "field 'tvCountTotal'");
    target.tvCountTotal = (TextView) finder.castView(view, R.id.list_count, "field 'tvCountTotal'");
    view = finder.findRequiredView(source, R.id.my_search_view, "field 'mySearchView'");
    // mySearchView is declared as a plain View, so no cast is needed here.
    target.mySearchView = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (TabLayout) finder.castView(view, R.id.indicator, "field 'indicator'");
    return unbinder;
  }

  /**
   * A protected hook, so a subclass binder can return its own InnerUnbinder that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.dalvinix.mall.fragment.DiscoverViewPagerFragment> implements Unbinder {
    private T target;

    View backTopView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a repeat call fails here instead of
      // touching the fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must stay in step with bind: every field bind assigns is nulled here, and the back-top
     * listener is removed. Adding a binding without clearing it here keeps that view referenced
     * after unbind.
     */
    protected void unbind(T target) {
      target.viewPager = null;
      target.coordinatorLayout = null;
      backTopView.setOnClickListener(null);
      target.frameLayoutbackTop = null;
      target.frameLayoutProgressCircle = null;
      target.tvPositionIndex = null;
      target.tvCountTotal = null;
      target.mySearchView = null;
      target.indicator = null;
    }
  }
}
