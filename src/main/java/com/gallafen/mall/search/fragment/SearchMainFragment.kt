package com.gallafen.mall.search.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.ui.FlowLayout
import com.r2.diablo.arch.library.base.util.Json
import environment.AppContext

/**
 * The goods search page: a search box (filled with the current keyword, hinted with the page's
 * hint) and the game's recent searches ("goods_search_history_<gameId>", newest first, at most ten;
 * a search is added to them, as the game index adds its tags). Searching closes the page with the result its opener reads: "keyword", "keywordType" ("keyboard" for a
 * typed word, "history" for a recent search) and the "category_id" it was opened with.
 */
class SearchMainFragment : BaseBizRootViewFragment() {

    override fun getContentLayout(): Int = R.layout.search_main

    override fun getBizLogPageName(): String = "search"

    override fun onInitView(view: View) {
        val args = bundleWrapper
        val input = view.findViewById<EditText>(R.id.search_input)
        input.setText(args.getString("keyword"))
        input.setSelection(input.text.length)
        args.getString("param_hit_word")?.takeIf { it.isNotEmpty() }?.let { input.hint = it }
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                search(input.text.toString(), TYPE_KEYBOARD)
                true
            } else {
                false
            }
        }
        view.findViewById<View>(R.id.search_button).setOnClickListener {
            search(input.text.toString(), TYPE_KEYBOARD)
        }
        view.findViewById<View>(R.id.search_back).setOnClickListener { popFragment() }

        val historyView = view.findViewById<FlowLayout>(R.id.search_history)
        val history = readHistory(args.getString("game_id"))
        view.findViewById<View>(R.id.search_history_title).visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        for (word in history) {
            val chip = View.inflate(requireContext(), R.layout.goods_list_chip, null) as TextView
            chip.text = word
            chip.setOnClickListener { search(word, TYPE_HISTORY) }
            historyView.addView(chip)
        }
    }

    /** Closes the page with [text] as the keyword; blank text changes nothing. */
    private fun search(text: String, keywordType: String) {
        val keyword = text.trim()
        if (keyword.isEmpty()) return
        saveHistory(bundleWrapper.getString("game_id"), keyword)
        setResultBundle(Bundle().apply {
            putString("keyword", keyword)
            putString("keywordType", keywordType)
            bundleWrapper.getString("category_id")?.let { putString("category_id", it) }
        })
        popFragment()
    }

    private fun readHistory(gameId: String?): List<String> {
        if (gameId.isNullOrEmpty()) return emptyList()
        val text = AppContext.getInstance().getKeyValueStorage()["goods_search_history_$gameId", ""]
        if (text.isEmpty()) return emptyList()
        return try {
            Json.deserializeList(text, String::class.java).orEmpty()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Puts [keyword] first in the game's recent searches (once), keeping the newest [MAX_HISTORY]. */
    private fun saveHistory(gameId: String?, keyword: String) {
        if (gameId.isNullOrEmpty()) return
        val history = readHistory(gameId).filter { it != keyword }.take(MAX_HISTORY - 1)
        AppContext.getInstance().getKeyValueStorage()
            .put("goods_search_history_$gameId", Json.serialize(listOf(keyword) + history))
    }

    companion object {
        const val MAX_HISTORY = 10
        const val TYPE_KEYBOARD = "keyboard"
        const val TYPE_HISTORY = "history"
    }
}
