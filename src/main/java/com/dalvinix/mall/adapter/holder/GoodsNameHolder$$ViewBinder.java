/*
 * Connects the three annotated view fields of a GoodsNameHolder to views found in the given source
 * through ButterKnife's Finder. It returns an Unbinder that clears those fields again.
 * findRequiredView fails for a missing id, naming the field in its message, and castView checks
 * the view's type. Unbinding works once; a second call throws because the target reference was
 * already dropped.
 */
package com.dalvinix.mall.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvinix.mall.R;

public class GoodsNameHolder$$ViewBinder<T extends GoodsNameHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.goodsNameView, "field 'goodsNameView'");
    target.goodsNameView = (TextView) finder.castView(view, R.id.goodsNameView, "field 'goodsNameView'");
    view = finder.findRequiredView(source, R.id.rl_particular_top, "field 'rlparticularTop'");
    target.rlparticularTop = (RelativeLayout) finder.castView(view, R.id.rl_particular_top, "field 'rlparticularTop'");
    view = finder.findRequiredView(source, R.id.collectionView, "field 'collectionView'");
    target.collectionView = (TextView) finder.castView(view, R.id.collectionView, "field 'collectionView'");
    return viewBinding;
  }

  /**
   * Overridable hook for the Unbinder that bind returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GoodsNameHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target after clearing is what makes a repeated unbind throw.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.goodsNameView = null;
      target.rlparticularTop = null;
      target.collectionView = null;
    }
  }
}
