/*
 * Shows a search box that holds search words as removable tags and falls back to a hint text and
 * icon when it holds none. Words come in through setKeyword, which splits a space-separated
 * keyword, or through applySearchWord. They leave through a tag's remove action or clearKeywords.
 * Each change goes into both the adapter's data list and searchWords, and refreshList then
 * switches the views. Taps on the box, on a tag or on empty list space all reach
 * callback.gotoSearch through saveKeyword. setup must run before any callback or stat can fire.
 */
package com.gallafen.mall.goodslist3.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.gallafen.mall.goodslist3.main.GoodsStatBuilderProvider
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.Json
import res.DrawableIds
import res.LayoutIds
import res.ViewIds
import environment.AppContext
import logging.AppLogger

class GameIndexSearchComponent @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var statBuilderProvider: GoodsStatBuilderProvider? = null
    /**
     * Set once any exposure stat is committed, so sendExposureStats returns early afterwards;
     * bindGame resets it so each bound game reports again.
     */
    private var statSent = false
    /**
     * Three states: null before any show or hide, then true after showSearchBar and false after
     * hideSearchBar.
     */
    private var isShown: Boolean? = null
    private var callback: IGoodsListSearchCallback? = null
    /**
     * Kept in the same order as the adapter's list; findExistingWord and updateSearchWords read
     * this list while isEmpty and saveKeyword read the adapter's, so every add, remove and clear
     * updates both.
     */
    private val searchWords = mutableListOf<SearchWord>()
    /**
     * Holds the running fade so the next show or hide can cancel it before starting its own.
     */
    private var fadeAnimator: ObjectAnimator? = null
    private var currentKeyword: String = ""
    private lateinit var adapter: RecyclerViewAdapter<SearchWord>

    init {
        // Inflated with this view as root, so the later findViewById calls find the layout's views
        // as children.
        LayoutInflater.from(context).inflate(LayoutIds.gameIndexSearch, this)
        findViewById<LinearLayout>(ViewIds.searchBox)?.let {
            it.setOnClickListener {
                onSearchClick(it)
            }
        }

        // A single view type 0 binds every SearchWord to a tag holder; removing a tag drops that
        // word, and clicking one searches with all current tags.
        val builder = ItemViewHolderFactory<SearchWord>()
        builder.add(
            0, LayoutIds.goodsSearchTagItem, GoodsSearchTagItemViewHolder::class.java,
            object : GoodsSearchTagCallback {
                override fun onRemove(word: SearchWord) {
                    removeWord(word)
                }

                override fun onItemClick(word: SearchWord) {
                    saveKeyword()
                }
            }
        )
        // Throws if the view was constructed with a null context.
        adapter = RecyclerViewAdapter(context!!, builder)
        val listView = findViewById<RecyclerView>(ViewIds.searchTagList)
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        listView.adapter = adapter

        // 拦截列表空白区域的点击
        listView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // Returns null when the touch falls between tags or after the last one.
                    val child = rv.findChildViewUnder(event.x, event.y)
                    if (child == null) {
                        // 点击 item 外区域，回调当前关键词
                        saveKeyword()
                        return true   // 消费事件
                    }
                }
                // Touches on a tag are not intercepted, so the tag's own click and remove handlers
                // receive them.
                return super.onInterceptTouchEvent(rv, event)
            }
        })
    }

    private fun updateTitle(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            findViewById<TextView>(ViewIds.searchHint).text = "搜索" + name + "的商品"
        } else {
            findViewById<TextView>(ViewIds.searchHint).text = "搜索商品"
        }
    }

    private fun updateSearchWords() {
        // The full query joins every word with a space; the keyword type is the last word's, and
        // every word goes into the keyword list. For example, [a, b(history)] gives "a b",
        // "history" and ["a", "b"].
        val keyWord = searchWords.joinToString(" ") { it.data }
        val keywords = ArrayList(searchWords.map { it.data })
        // With no words this passes "", "keyboard" and an empty list.
        callback?.updateSearchWords(keyWord, searchWords.lastOrNull()?.type ?: "keyboard", keywords)
    }

    /**
     * Searches first, then commits a "search" stat with false as the first argument, where
     * sendExposureStats passes true.
     */
    private fun onSearchClick(view: View) {
        saveKeyword()

        statBuilderProvider?.generateGoodsStatBuilder(false, "search")?.commit()
    }

    /**
     * Matches on the text alone, so the same text with a different type counts as already present.
     */
    private fun findExistingWord(searchWord: SearchWord): SearchWord? {
        val word = searchWord.data
        return searchWords.find {
            it.data == word
        }
    }

    /**
     * A null data list counts as not empty; only a present, empty list gives true.
     */
    private fun isEmpty(): Boolean {
        return adapter.dataList != null && adapter.dataList.isEmpty()
    }

    /**
     * With isAdding, the scroll is posted so it runs after the new item is laid out; e.g. 3 tags
     * scroll to position 2. Removals and clears pass false and keep the scroll position.
     */
    private fun refreshList(isAdding: Boolean) {
        adapter.notifyDataSetChanged()
        if (isEmpty()) {
            findViewById<TextView>(ViewIds.searchHint).visibility = View.VISIBLE
            findViewById<RecyclerView>(ViewIds.searchTagList).visibility = View.GONE
            findViewById<ImageView>(ViewIds.searchIcon).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.searchHint).visibility = View.GONE
            val listView = findViewById<RecyclerView>(ViewIds.searchTagList)
            listView.visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.searchIcon).visibility = View.GONE
            val size = adapter.dataList?.size ?: 0
            AppLogger.debug("GameIndexTag: scrollToPosition: $size")
            if (isAdding) {
                listView.post { listView.scrollToPosition(size - 1) }
            }
        }
    }

    /**
     * Neither list sends a change notice here; callers follow with refreshList.
     */
    private fun clearWords() {
        adapter.clear()
        searchWords.clear()
    }

    /**
     * Joins the tags with spaces, e.g. [a, b] gives "a b", or "" with no tags. The hint text last
     * set by updateTitle goes along too, even while the tags hide it.
     */
    private fun saveKeyword() {
        if (!isEmpty()) {
            currentKeyword = joinText(adapter.dataList)
        } else {
            currentKeyword = ""
        }
        callback?.gotoSearch(findViewById<TextView>(ViewIds.searchHint)?.text?.toString(), currentKeyword)
    }

    private fun removeWord(searchWord: SearchWord) {
        AppLogger.debug("GameIndexTag: WORD_ORDER: $searchWords")
        // Uses the stored object with that text, so a word passed from outside still removes the
        // matching entry; unknown text does nothing and no callback fires.
        val findExistingWord = findExistingWord(searchWord)
        if (findExistingWord != null) {
            findExistingWord.let {
                adapter.remove(it)
                searchWords.remove(it)
                refreshList(false)
                updateSearchWords()
            }
        }
    }

    private fun joinText(dataList: MutableList<SearchWord>?): String {
        return dataList?.joinToString(" ") { it.data } ?: ""
    }

    fun applySearchWord(searchWord: SearchWord) {
        AppLogger.debug("GameIndexTag: WORD_ORDER: $searchWords")
        // A word whose text is already present is ignored: it is not added, saved to history or
        // reported.
        if (searchWord.isRemove) {
            removeWord(searchWord)
        } else {
            val findExistingWord = findExistingWord(searchWord)
            if (findExistingWord == null) {
                adapter.add(searchWord)
                searchWords.add(searchWord)
                saveSearchHistory(searchWord.data)
                refreshList(true)
                updateSearchWords()
            }
        }
    }

    // 按游戏保存最近 10 条搜索词，最新的放在最前
    private fun saveSearchHistory(word: String?) {
        val gameId = callback?.gameId?.toString()
        // Nothing is saved without a game id from the callback or with an empty word.
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(word)) {
            val preference = AppContext.getInstance().getKeyValueStorage()
            // History lives as a JSON string list under one storage key per game id.
            val searchHistories = preference.get("goods_search_history_${callback?.gameId}", "")
            val list = mutableListOf<String>()
            if (searchHistories.isNotEmpty()) {
                val list1 = Json.deserializeList(searchHistories, String::class.java)
                list.addAll(list1)
            }
            // Dropping an earlier copy moves a repeated word to the front instead of storing it
            // twice.
            if (list.contains(word)) {
                list.remove(word)
            }
            // Trims to 9 before inserting so the list ends at 10; e.g. 10 stored with no match
            // drops the last, oldest entry, then the new word goes to index 0.
            while (list.size >= 10) {
                list.removeLast()
            }
            list.add(0, word!!)
            AppContext.getInstance().getKeyValueStorage().put(
                "goods_search_history_${callback?.gameId}",
                Json.serialize(list)
            )
        }
    }

    fun setup(
        iGenerateGoodsStatBuilder: GoodsStatBuilderProvider,
        iGoodsListSearchCallback: IGoodsListSearchCallback?
    ) {
        // Only stored here; until this runs, searches, word updates, history and stats are all
        // skipped.
        this.callback = iGoodsListSearchCallback
        this.statBuilderProvider = iGenerateGoodsStatBuilder
    }

    fun clearKeywords() {
        // Clears and refreshes the views but does not call updateSearchWords, so the callback is
        // not told.
        clearWords()
        refreshList(false)
    }

    fun hideSearchBar() {
        // isShown starts as null, so the first call to either hideSearchBar or showSearchBar always
        // animates.
        if (isShown == false) {
            return
        }
        isShown = false
        // Cancelled first so two animators never drive the same alpha at once.
        fadeAnimator?.cancel()
        val layout = findViewById<LinearLayout>(ViewIds.searchBox)
        // Starts from the current alpha, so a hide that interrupts a half-done show fades from
        // where it stopped, over 200 ms.
        fadeAnimator =
            ObjectAnimator.ofFloat(layout, "alpha", layout.alpha, 0f).setDuration(200).also {
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The box is hidden from layout only once the fade ends.
                        findViewById<LinearLayout>(ViewIds.searchBox).visibility = View.INVISIBLE
                    }
                })
            }
        fadeAnimator?.start()
    }

    fun bindGame(
        mOptionParams: GoodsListParams3, gameIcon: ImageView?, gameIconUrl: String?
    ) {
        statSent = false
        updateTitle(mOptionParams.gameName)
        loadGameIcon(gameIcon, gameIconUrl)
        val keyword = mOptionParams.keyword
        val keywordType = mOptionParams.keywordType
        // Passes false so the tags are filled without calling updateSearchWords.
        setKeyword(keyword, keywordType ?: "keyboard", false)
    }

    fun setKeyword(keyword: String?, keywordType: String = "keyboard", isReloadGoodsList: Boolean = false) {
        // Always clears first, so an empty keyword leaves no tags. Words set here are not saved to
        // history.
        clearKeywords()
        if (!TextUtils.isEmpty(keyword)) {
            val mutableList = mutableListOf<SearchWord>()
            // e.g. " a  b" splits into "", "a", "", "b"; blanks are dropped, giving tags a and b,
            // all with keywordType.
            keyword?.split(" ")?.forEach {
                if (!TextUtils.isEmpty(it.trim())) {
                    mutableList.add(SearchWord(keywordType, it, false))
                }
            }
            adapter.addAll(mutableList)
            searchWords.addAll(mutableList)
            refreshList(true)
        }
        // The callback is told only when a reload is requested, so bindGame fills the tags
        // without triggering a search.
        if (isReloadGoodsList) {
            updateSearchWords()
        }
    }

    fun showSearchBar() {
        if (isShown == true) {
            return
        }
        isShown = true
        fadeAnimator?.cancel()
        val layout = findViewById<LinearLayout>(ViewIds.searchBox)
        fadeAnimator =
            ObjectAnimator.ofFloat(layout, "alpha", layout.alpha, 1f).setDuration(200).also {
                it.start()
            }
        // Set after cancel, because cancelling a running hide still runs its end listener, which
        // makes the box invisible.
        layout.visibility = View.VISIBLE
    }

    private fun loadGameIcon(gameIcon: ImageView?, gameIconUrl: String?) {
        // A null URL leaves the icon view unchanged.
        if (gameIconUrl != null) {
            ImageUtils.loadImage(
                gameIcon, gameIconUrl,
                ImageUtils.defaultOptions().withPlaceholder(DrawableIds.gameIconPlaceholder)
            )
        }
    }

    /**
     * A native list page was created: its stat provider can now report the search bar exposure.
     */
    fun onListPageCreated() {
        sendExposureStats()
    }

    fun sendExposureStats() {
        // Returns early only after a commit has happened; with no provider nothing is marked sent,
        // and a later call tries again.
        if (statSent) {
            return // already sent
        }

        val showGameSelect = callback?.isGameIndex == true
        // Exactly one of "gametogglebtn" or "more" is sent; "search" and "mycollection" follow in
        // both cases.
        if (showGameSelect) {
            // '切换游戏' 按钮的埋点用这个 id
            statBuilderProvider?.generateGoodsStatBuilder(true, "gametogglebtn")?.let {
                it.commit()
                statSent = true
            }
        } else {
            // 非游戏首页时用这个 id
            statBuilderProvider?.generateGoodsStatBuilder(true, "more")?.let {
                it.commit()
                statSent = true
            }
        }

        // 搜索框的埋点用这个 id
        statBuilderProvider?.generateGoodsStatBuilder(true, "search")?.let {
            it.commit()
            statSent = true
        }

        // '收藏商品' 的埋点用这个 id
        statBuilderProvider?.generateGoodsStatBuilder(true, "mycollection")?.let {
            it.commit()
            statSent = true
        }
    }
}
