package com.gallafen.mall.index.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** The dialog page's arguments (an empty bundle when it was opened without any). */
val DialogFragment.bundleArguments: Bundle
    get() = arguments ?: Bundle()
