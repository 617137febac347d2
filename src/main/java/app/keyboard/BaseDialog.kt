package app.keyboard

import android.app.Dialog
import android.content.Context

/** The app's base dialog: a plain Dialog with the given theme; subclasses size their window. */
open class BaseDialog(context: Context?, themeResId: Int) :
    Dialog(requireNotNull(context) { "BaseDialog needs a context" }, themeResId) {

    constructor(context: Context?) : this(context, 0)
}
