package com.dalvinix.mall.event;

/**
 * Tells whether the tour guide is not to be shown.
 */
public class NotShowGuideEvent {
    public boolean notShowGuide;

    public NotShowGuideEvent(boolean notShowGuide) {
        this.notShowGuide = notShowGuide;
    }
}
