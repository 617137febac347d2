package com.gallafen.developers.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.gallafen.developers.R
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * 下拉选择页面的监听
 * @param keys 下拉选择跳转页面的所有key
 * @param fragment DevelopersFragment对象
 */
class SpinnerSelectionListener(private val keys: List<String>, private val fragment: DevelopersFragment) : AdapterView.OnItemSelectedListener {

    @SuppressLint("SetTextI18n")
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // This string must equal the placeholder added at index 0. Otherwise the initial selection
        // would navigate.
        if (keys[position] != "下拉选择跳转页面") {
            // For example, key "home" with params "id=1" gives "...open?pageType=home&id=1" on the
            // app's own link prefix. Empty params leave a trailing '&'.
            Navigation.jumpTo(Navigation.getUriPrefix().trimEnd('?') + "?pageType=" + keys[position] + '&'
                    + fragment.view?.findViewById<EditText?>(R.id.edit_page_params)?.text, null)
        }
    }

    /**
     * Clears the params field when the selection disappears.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.view?.findViewById<EditText?>(R.id.edit_page_params)?.setText("")
    }

}
