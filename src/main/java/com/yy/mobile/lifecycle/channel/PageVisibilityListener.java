/*
 * Callback contract for page start, stop, visible and hidden transitions.
 */
package com.yy.mobile.lifecycle.channel;

public interface PageVisibilityListener {

    void onPageStart();

    void onPageStop();

    void onPageVisible();

    void onPageHidden();

}
