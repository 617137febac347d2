/*
 * Callback contract for acting once a screen becomes visible. The nested dispatcher's
 * notifyVisible has an empty body, so it never calls openOnVisibleToUserDelay.
 */
package app.navigation

/**
 * 当界面可见时延迟回调
 * @see VisibleDelayDispatcher
 */
interface VisibleDelayCallback<T> {

    /**
     * 界面可见后回调用户的回调
     */
    fun openOnVisibleToUserDelay()

    object VisibleDelayDispatcher {
        /**
         * 空实现，不做任何处理
         */
        fun <T> notifyVisible(callback: VisibleDelayCallback<T>) {
        }
    }

}
