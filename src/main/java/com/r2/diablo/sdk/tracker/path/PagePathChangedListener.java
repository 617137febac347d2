/*
 * Callback through which a changed page path is handed to registered listeners.
 */
package com.r2.diablo.sdk.tracker.path;

import pagepath.PagePath;

// UIPath改变的监听器
public interface PagePathChangedListener {
    void pathChanged(PagePath path);    //当路径变化的时候，将新的路径传递给注册者
}
