package app.keyboard

/**
 * Called with 0 when the keyboard closes, otherwise with a height at or above the observer's
 * threshold.
 */
interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(keyboard: Int)
}
