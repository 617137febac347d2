/*
 * A bottom sheet with a ListView filled by setData(). The codes list and the adapter rows are kept
 * in the same order, so a clicked position indexes directly into codes. A click hands (code, name)
 * to onPicked when it is set. Otherwise pickInLoginPage unwraps the context to its
 * FragmentActivity, searches the fragments for a MainLoginFragment and passes the pair to that
 * fragment's MainLoginViewModel.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel

/**
 * The phone area-code sheet of the login page: lists the area codes; picking one hands
 * (code, name) to the login page's view model and closes the sheet.
 */
class AreaCodeBottomSheetDlg(private val hostContext: Context) : BottomSheetDialog(hostContext) {
    private val listView = ListView(context)
    private val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
    private var codes: List<AppAreaConfigRespDTO.CountryCode> = emptyList()

    /** Receives the picked area; by default the login page's view model of the host. */
    var onPicked: ((code: String, name: String) -> Unit)? = null

    init {
        listView.adapter = adapter
        setContentView(listView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        listView.setOnItemClickListener { _, _, position, _ ->
            val picked = codes.getOrNull(position) ?: return@setOnItemClickListener
            // An entry without a code is ignored and the sheet stays open. A missing name is
            // passed on as "".
            val code = picked.code ?: return@setOnItemClickListener
            val name = picked.name ?: ""
            (onPicked ?: ::pickInLoginPage)(code, name)
            dismiss()
        }
    }

    fun setData(countryCodes: List<AppAreaConfigRespDTO.CountryCode>) {
        codes = countryCodes
        adapter.clear()
        // Row text example: code "86" with a null name shows as "+86  ".
        adapter.addAll(countryCodes.map { "+${it.code}  ${it.name ?: ""}" })
        adapter.notifyDataSetChanged()
    }

    private fun pickInLoginPage(code: String, name: String) {
        var c: Context? = hostContext
        // Unwraps the ContextWrapper chain until it reaches a FragmentActivity. If there is none,
        // the pick is dropped without notice.
        while (c !is FragmentActivity && c is ContextWrapper) c = c.baseContext
        val activity = c as? FragmentActivity ?: return
        val page = findLoginPage(activity.supportFragmentManager.fragments) ?: return
        // The provider is scoped to the found fragment, so it returns the view model stored for
        // that fragment, or creates one if none exists yet.
        ViewModelProvider(page).get(MainLoginViewModel::class.java).updateAreaCodeContent(Pair(code, name))
    }

    private fun findLoginPage(fragments: List<Fragment>): Fragment? {
        for (f in fragments) {
            if (f is MainLoginFragment) return f
            // The search is depth-first through child fragment managers, and the first
            // MainLoginFragment found wins.
            findLoginPage(f.childFragmentManager.fragments)?.let { return it }
        }
        return null
    }
}
