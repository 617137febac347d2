/*
 * Holds two constant arrays for trade types, display names and colours, as implicitly public
 * static final interface fields.
 */
package com.gallafen.mall.utils;

public interface TradeTypeConfig {
    // 交易类型
    String[] tradeTypeNames = {"帐号", "道具", "游戏币", "代充", "首充号", "首充号代充", "U点预充号", "android游戏代充", "android平台代充",
            "九游代金劵", "代练", "礼包", "腾讯充值", "手机话费与流量", "保售号", "保售号充值", "代练求购"};

    /**
     * Both arrays have 17 entries, so one index picks a name and its colour; the colours are
     * written as signed ints.
     */
    int[] tradeTypeColors = {-16403201, -35323, -18944,
            -13381771, -4760577, -7614669, -13381771, -13381771, -13381771, -13381771,
            -12942593, -52429, -13381771, -13381771, -13381771, -13381771, -13381771};
}
