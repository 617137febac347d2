/*
 * The game-management page shows the user's games, the hot and per-letter game grid, and a search
 * list. It drives all three through two fragment-scoped view models: SelectGameViewModel owns the
 * chosen games, the grid rows, the letter index and the save, while SGSearchViewModel owns paged
 * search results and search status. Taps on any list go through SelectGameItemListener objects
 * that log through the view model's StatClient, set isGameClicked and call addLocalGame or
 * removeLocalGame; the adapters redraw from LiveData observers. Leaving by the back button or the
 * system back key runs save(), which writes at most once.
 */
package com.gallafen.mall.onboard.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.SGSearchViewModel
import com.gallafen.mall.onboard.SelectGameViewModel
import com.gallafen.mall.onboard.StatBean
import com.gallafen.mall.onboard.StatClient
import com.gallafen.mall.onboard.holder.SelectGameItemHolder
import com.gallafen.mall.onboard.holder.SelectGameItemHolder2
import com.gallafen.mall.onboard.holder.SelectGameItemListener
import com.gallafen.mall.onboard.holder.SelectGameTitleHolder
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.vip.gcmall.R

/**
 * Game management (SELECT_GAME_PAGE): the user's games (up to 5, plus an add tile) on top, then the
 * hot games and every game by letter (with a letter index), and a search. Tapping a game adds it
 * to the front of the user's games; in edit mode tapping one of the user's games removes it. The
 * choice is saved (SelectedGameManager.updateGames) when the page is left.
 */
class SelectGameFragment2 : BaseDataFragment() {

    /**
     * viewModels() scopes both models to this fragment, so they live until the fragment is
     * destroyed and are not shared with other pages.
     */
    private val viewModel: SelectGameViewModel by viewModels()
    private val searchViewModel: SGSearchViewModel by viewModels()

    private var localAdapter: RecyclerViewAdapter<GameItem>? = null
    private var gameAdapter: RecyclerViewAdapter<TypeEntry<*>>? = null
    private var searchAdapter: RecyclerViewAdapter<GameItem>? = null
    /**
     * Set once saveLocalGames has run, so the sg_back path and onBackPressed cannot save twice.
     */
    private var saved = false

    override fun getContentLayout(): Int = R.layout.fragment_select_game2

    override fun getBizLogPageName(): String = "game_manage"

    override fun onInitView(view: View) {
        // The stat client is set before any list exists, because every listener reaches it through
        // viewModel.statClient.
        viewModel.statClient = StatClient(this)
        view.findViewById<View>(R.id.sg_back).setOnClickListener { leave() }
        view.findViewById<TextView>(R.id.sg_edit).setOnClickListener {
            // setEdit flips edit mode; the label is then read back from isEdit, so it always
            // matches the model's state.
            viewModel.setEdit()
            (it as TextView).text = if (viewModel.isEdit) "完成" else "编辑"
        }
        // Adapters are created before observe() runs, because the observers write into them
        // through the nullable adapter fields. Loading starts last, so the first results find
        // everything wired.
        initLocalList(view)
        initGameList(view)
        initSearch(view)
        observe(view)
        viewModel.loadLocalGames()
        viewModel.loadRemoteGames()
    }

    /**
     * Shared by every game row of the hot and per-letter grid. A click logs the event, sets
     * isGameClicked so that save() will write on leaving, and passes the row's current selection
     * to addLocalGame with a no-op completion.
     */
    private val remoteListener = object : SelectGameItemListener {
        override fun onItemShown(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
            viewModel.statClient?.show(StatBean(gameItem, currentSelected, pos = pos))
        }

        override fun onItemClick(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
            viewModel.statClient?.click(StatBean(gameItem, currentSelected, pos = pos))
            viewModel.isGameClicked = true
            viewModel.addLocalGame(currentSelected, gameItem) {}
        }
    }

    private fun initLocalList(view: View) {
        // The type resolver returns 0 for every item, so every row, including the add tile, uses
        // the one holder registered under type 0.
        val factory = ItemViewHolderFactory<GameItem> { _, _ -> 0 }
        factory.add(0, GameLayouts.selectGameItem, SelectGameItemHolder::class.java, object : SelectGameItemListener {
            override fun onItemShown(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
            }

            override fun onItemClick(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                // The add tile only moves focus to the search box. Outside edit mode, tapping one
                // of the user's own games does nothing.
                if (gameItem.isAdd) {
                    view.findViewById<EditText>(R.id.sg_search_input).requestFocus()
                } else if (viewModel.isEdit) {
                    viewModel.isGameClicked = true
                    viewModel.removeLocalGame(gameItem)
                }
            }
        })
        localAdapter = RecyclerViewAdapter(requireContext(), factory)
        view.findViewById<RecyclerView>(R.id.sg_local_list).apply {
            // Five columns per row for the user's own games.
            layoutManager = GridLayoutManager(requireContext(), 5)
            adapter = localAdapter
        }
    }

    private fun initGameList(view: View) {
        val factory = ItemViewHolderFactory<TypeEntry<*>>()
        // Rows are TypeEntry values whose itemType selects the holder: 1 is a section title, 2 is
        // a game that reports to remoteListener.
        factory.add(1, SelectGameTitleHolder.getLayout(), SelectGameTitleHolder::class.java)
        factory.add(2, SelectGameItemHolder2.getLayout(), SelectGameItemHolder2::class.java, remoteListener)
        gameAdapter = RecyclerViewAdapter(requireContext(), factory)
        val grid = GridLayoutManager(requireContext(), 4)
        // Titles span all 4 columns, so each title gets a row of its own. Every other row, or a
        // position with no item, takes 1 span. Example: a title at position 0 fills row one, and
        // the next eight games fill two rows of four.
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (gameAdapter?.getItem(position)?.itemType == 1) 4 else 1
        }
        view.findViewById<RecyclerView>(R.id.sg_game_list).apply {
            layoutManager = grid
            adapter = gameAdapter
        }
    }

    private fun initSearch(view: View) {
        val factory = ItemViewHolderFactory<GameItem> { _, _ -> 0 }
        factory.add(0, SelectGameItemHolder2.getLayoutSearch(), SelectGameItemHolder2::class.java, object : SelectGameItemListener {
            override fun onItemShown(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                // Passing the search keyword makes StatClient log these as search events, since
                // its flag is keyword != null.
                viewModel.statClient?.show(StatBean(gameItem, currentSelected, pos = pos, keyword = searchViewModel.keyword))
            }

            override fun onItemClick(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                viewModel.statClient?.click(StatBean(gameItem, currentSelected, pos = pos, keyword = searchViewModel.keyword))
                viewModel.isGameClicked = true
                // After the game is added, clearing the input fires afterTextChanged with an empty
                // word. That hides the search list, shows the game grid again and resets the
                // search.
                viewModel.addLocalGame(currentSelected, gameItem) {
                    view.findViewById<EditText>(R.id.sg_search_input).setText("")
                }
            }
        })
        searchAdapter = RecyclerViewAdapter(requireContext(), factory)
        view.findViewById<RecyclerView>(R.id.sg_search_list).apply {
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = searchAdapter
        }
        view.findViewById<EditText>(R.id.sg_search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Whitespace-only text counts as not searching, so the grid stays visible. search()
            // trims the word, so "  " becomes an empty keyword and clears the results with status
            // 0.
            override fun afterTextChanged(s: Editable?) {
                val word = s?.toString().orEmpty()
                val searching = word.isNotBlank()
                view.findViewById<View>(R.id.sg_search_list).visibility = if (searching) View.VISIBLE else View.GONE
                view.findViewById<View>(R.id.sg_game_list).visibility = if (searching) View.GONE else View.VISIBLE
                searchViewModel.search(word)
            }
        })
    }

    private fun observe(view: View) {
        val state = view.findViewById<TextView>(R.id.sg_state)
        // A null list is shown as an empty adapter rather than being skipped.
        viewModel.localGamesData.observe(viewLifecycleOwner) { localAdapter?.setAll(it ?: emptyList()) }
        viewModel.selectGameCount.observe(viewLifecycleOwner) {
            // The count falls back to 0 when null. The maximum of 5 is fixed in the text.
            view.findViewById<TextView>(R.id.sg_count).text = "我的游戏（${it ?: 0}/5）"
        }
        // Null entries are dropped before the rows reach the adapter.
        viewModel.gameEntryData.observe(viewLifecycleOwner) { gameAdapter?.setAll(it?.filterNotNull() ?: emptyList()) }
        // A full redraw is used, so every visible row re-reads its selected state after one game
        // changes.
        viewModel.updateGameItem.observe(viewLifecycleOwner) { gameAdapter?.notifyDataSetChanged() }
        // Status 0 hides the label. Statuses 1, 2 and 3 show failure, loading and empty texts. Any
        // other value, null included, shows the label with no text.
        val listState = Observer<Int?> {
            state.visibility = if (it == 0) View.GONE else View.VISIBLE
            state.text = when (it) {
                1 -> "加载失败，请稍后重试"
                2 -> "加载中…"
                3 -> "暂无游戏"
                else -> ""
            }
        }
        viewModel.loadStatus.observe(viewLifecycleOwner, listState)
        viewModel.letterList.observe(viewLifecycleOwner) { letters -> showLetters(view, letters?.filterNotNull() ?: emptyList()) }
        searchViewModel.searchResult.observe(viewLifecycleOwner) { searchAdapter?.setAll(it) }
        // Search statuses follow SGSearchViewModel: 2 loading, 0 results, 3 nothing found, 1
        // failed. They use their own texts while a keyword is set.
        searchViewModel.searchLoadStatus.observe(viewLifecycleOwner) {
            // A cleared search gives the label back to the game list's state.
            if (searchViewModel.keyword.isEmpty()) return@observe listState.onChanged(viewModel.loadStatus.value)
            state.visibility = if (it == 0) View.GONE else View.VISIBLE
            state.text = when (it) {
                1 -> "搜索失败，请稍后重试"
                2 -> "搜索中…"
                3 -> "没有找到相关游戏"
                else -> ""
            }
        }
    }

    private fun showLetters(view: View, letters: List<String>) {
        val index = view.findViewById<LinearLayout>(R.id.sg_letter_index)
        // The index is rebuilt on every emission; removing the old views first keeps letters from
        // piling up.
        index.removeAllViews()
        letters.forEach { letter ->
            index.addView(TextView(requireContext()).apply {
                text = letter
                gravity = Gravity.CENTER
                setOnClickListener {
                    // getLetterPos counts only within the letter groups, while the hot games come
                    // first in the same adapter. The offset is therefore added. Example:
                    // hotGameSize 9 and pos 12 scroll to row 21, placed at the top. A negative
                    // position means the letter was not found, and nothing scrolls.
                    val pos = viewModel.getLetterPos(letter)
                    if (pos >= 0) {
                        val list = view.findViewById<RecyclerView>(R.id.sg_game_list)
                        (list.layoutManager as GridLayoutManager).scrollToPositionWithOffset(viewModel.hotGameSize + pos, 0)
                    }
                }
            })
        }
    }

    private fun leave() {
        // Saving happens before popFragment, while the view model is still alive.
        save()
        popFragment()
    }

    private fun save() {
        // Nothing is written unless a game was added or removed on this page.
        if (!saved && viewModel.isGameClicked) {
            saved = true
            viewModel.saveLocalGames()
        }
    }

    /**
     * Saves the same way as the back button, then returns false so this fragment does not claim
     * the back press.
     */
    override fun onBackPressed(): Boolean {
        save()
        return false
    }
}
