// Stand-in for the Taobao PopLayer (Diablo pop) SDK's start-up entry, named as its caller names it
// (not served by any registry). Marketing pop-ups come from a server that is not here, so none is
// ever shown; the host's adapter and options are kept.
package com.taobao.tbpoplayer.init

import android.content.Context
import com.taobao.tbpoplayer.adapter.DiabloPopAdapter

object DiabloPopPostInitTask {

    @Volatile
    private var adapter: DiabloPopAdapter? = null

    @Volatile
    private var options: Map<String, Any?> = emptyMap()

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun a(context: Context?, options: Map<String, Any?>?, adapter: DiabloPopAdapter?) {
        this.context = context?.applicationContext ?: context
        this.options = HashMap(options ?: emptyMap())
        this.adapter = adapter
    }

    @JvmStatic
    fun isInitialized(): Boolean = adapter != null

    @JvmStatic
    fun getAdapter(): DiabloPopAdapter? = adapter

    @JvmStatic
    fun getOptions(): Map<String, Any?> = options
}
