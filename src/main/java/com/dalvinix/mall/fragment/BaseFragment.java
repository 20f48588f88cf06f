package com.dalvinix.mall.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: lazyLoad runs when the page becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * The page address that this fragment's incidents are recorded under.
     */
    public String getPageUrl() {
        return getClass().getSimpleName();
    }

    protected abstract void lazyLoad();
}
