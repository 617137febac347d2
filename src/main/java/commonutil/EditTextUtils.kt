package commonutil

import android.text.InputFilter
import android.widget.EditText

object EditTextUtils {

    /** Limits the text to [maxLength] characters, replacing an earlier limit and keeping other filters. */
    @JvmStatic
    fun setMaxLength(editText: EditText?, maxLength: Int) {
        val et = editText ?: return
        val others = et.filters.filter { it !is InputFilter.LengthFilter }
        et.filters = (others + InputFilter.LengthFilter(maxLength)).toTypedArray()
    }
}
