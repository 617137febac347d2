package com.gallafen.mall.goodslist3.search;

import java.util.ArrayList;

/** What the game index search bar asks of its page. */
public interface IGoodsListSearchCallback {
    /**
     * The search tags changed.
     *
     * @param keywords         all tag texts joined by spaces
     * @param keywordType      the keyword type of the last tag ("keyboard", "history", ...)
     * @param selectedKeywords the tag texts in order
     */
    void updateSearchWords(String keywords, String keywordType, ArrayList<String> selectedKeywords);

    /** The game the search bar searches in. */
    Long getGameId();

    /** True when the page is embedded in the home tab (the game index). */
    boolean isGameIndex();

    /** Opens the search page with the hint text and the current keyword. */
    void gotoSearch(String hitString, String frontWord);
}
