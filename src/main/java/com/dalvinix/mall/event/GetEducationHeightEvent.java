package com.dalvinix.mall.event;

/**
 * Posted once when the entry that the tour guide points at is first shown: its height on screen.
 */
public class GetEducationHeightEvent {
    public int educationHeight;

    public GetEducationHeightEvent(int educationHeight) {
        this.educationHeight = educationHeight;
    }
}
