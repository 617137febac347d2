/*
 * Adapts the network library's Logger interface onto IMLog, writing every message under the tag
 * NetLog.
 */
package cn.gardero.im.common.network;

import cn.gardero.im.common.log.IMLog;

import logging.LogManager;

public class NetLog implements LogManager.Logger {

    /**
     * Levels are shifted down one step: d logs at verbose and i logs at debug. w and e keep their
     * level, and v stays verbose.
     */
    @Override
    public void d(String s, Object... objects) {
        IMLog.v("NetLog", s, objects);
    }

    @Override
    public void e(String s, Object... objects) {
        IMLog.e("NetLog", s, objects);
    }

    @Override
    public void i(String s, Object... objects) {
        IMLog.d("NetLog", s, objects);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void v(String s, Object... objects) {
        IMLog.v("NetLog", s, objects);
    }

    @Override
    public void w(String s, Object... objects) {
        IMLog.w("NetLog", s, objects);
    }

    /**
     * String.valueOf turns a null o into the text "null" instead of throwing.
     */
    @Override
    public void w(Object o, Object... objects) {
        IMLog.w("NetLog", String.valueOf(o), objects);
    }

    /**
     * f is not an override, and it logs at error level, the same as e.
     */
    public void f(String s, Object... objects) {
        IMLog.e("NetLog", s, objects);
    }

    public void d(Object o, Object... objects) {
        IMLog.v("NetLog", String.valueOf(o), objects);
    }


    public void i(Object o, Object... objects) {
        IMLog.d("NetLog", String.valueOf(o), objects);
    }

    @Override
    public void e(Object o, Object... objects) {
        IMLog.e("NetLog", String.valueOf(o), objects);
    }
}
