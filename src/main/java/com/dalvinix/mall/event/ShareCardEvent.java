package com.dalvinix.mall.event;

/**
 * Posted when a shared card comes back from the share screen.
 */
public class ShareCardEvent {
}
