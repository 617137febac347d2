package res

import com.vip.gcmall.R

/** Shared mall view ids, by the names the code uses. */
object DisputeResIds {
    @JvmField val tv_no_more = R.id.tv_no_more
}
