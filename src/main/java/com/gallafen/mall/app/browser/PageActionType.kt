package com.gallafen.mall.app.browser

/**
 * The page kinds a web page asks openWindow for, by the numeric code it sends as "pageType".
 * A code that is none of these opens the given URL as it is.
 */
enum class PageActionType(val typeCode: Int) {
    /** The home page; the URL argument is the tab number. */
    ACTION_HOME(1),

    /** The search page of a game (pId in the URL argument or the extra JSON). */
    ACTION_SEARCH_ACTIVITY_PAGE(2),

    /** Sign-in; the URL argument is where to go afterwards. */
    ACTION_lOGIN(3),

    /** The seller tab's game selection. */
    ACTION_RELEASE_GAME_SELECT_PAGE(4),

    /** A web page without pull-to-refresh. */
    ACTION_NOREFRESH(5),

    /** A web page without the title bar. */
    ACTION_NO_TITLE_WEB_PAGE(6),

    /** A web page without the title bar, drawn under a see-through status bar. */
    ACTION_NO_TITLE_WEB_TRANSLATE_PAGE(7),

    /** A web page whose title bar shows the page's own title. */
    ACTION_AUTO_SHOW_TITLE_WEB_PAGE(8),

    /** A web page without the title bar and without pull-to-refresh. */
    ACTION_NO_TITLE_NOREFRESH_WEB_PAGE(9),
}
