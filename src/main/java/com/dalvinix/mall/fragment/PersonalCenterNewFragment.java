package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinix.mall.R;
import com.dalvinix.mall.event.GetEducationHeightEvent;
import com.dalvinix.mall.utils.SPHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The 我 tab: the personal entries, each handled by MainActivity through android:onClick. The
 * first time the 新秀引导 entry is shown, its height is posted so that the tour guide points at it.
 */
public class PersonalCenterNewFragment extends Fragment {
    private static final String KEY_GUIDE_POSTED = "education_guide_posted";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        if (!SPHelper.getBooleanValue(KEY_GUIDE_POSTED, false)) {
            final View guideEntry = view.findViewById(R.id.person_new_guide);
            guideEntry.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    guideEntry.getLocationOnScreen(location);
                    SPHelper.setBooleanValue(KEY_GUIDE_POSTED, true);
                    EventBus.getDefault().post(new GetEducationHeightEvent(location[1]));
                }
            });
        }
        return view;
    }
}
