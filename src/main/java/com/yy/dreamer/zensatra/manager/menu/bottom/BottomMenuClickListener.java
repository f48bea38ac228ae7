/*
 * Callback for a bottom-menu click; it receives the clicked item's id.
 */
package com.yy.dreamer.zensatra.manager.menu.bottom;

/**
 * @Desc 点击监听器
 */
public interface BottomMenuClickListener {
    void onClick(int itemId);
}
