package com.gallafen.base.uikit.toolbar

import android.content.Context
import android.view.View

/** Empty toolbar item that takes the free width between its neighbours. */
class ItemSpace(context: Context?) : View(context)
