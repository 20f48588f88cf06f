package com.dalvinix.mall.event;

/**
 * An EventBus event, told apart from others by its tag.
 */
public class BaseEvent {
    public String tag;

    public BaseEvent(String tag) {
        this.tag = tag;
    }
}
