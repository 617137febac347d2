// Stand-in for the Taobao PopLayer (Diablo pop) SDK's host adapter contract (not served by any registry).
package com.taobao.tbpoplayer.adapter

interface DiabloPopAdapter {
    fun getCrowdId(): String

    fun getCurrentTimeStamp(): Long

    fun getUserId(): String

    fun isLogin(): Boolean
}
