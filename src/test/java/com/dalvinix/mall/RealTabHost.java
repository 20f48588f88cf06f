package com.dalvinix.mall;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their real code under Robolectric (whose own shadows of them
 * keep the tabs in a list and never put the indicators into the TabWidget). Named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec's counterpart.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
