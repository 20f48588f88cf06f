package com.dalvinix.mall.bean;

/**
 * How a page asks the screen around it to look: its title.
 */
public class RenderBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
