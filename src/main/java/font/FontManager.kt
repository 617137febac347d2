package font

import android.graphics.Typeface

/** The typeface phone numbers are shown in (monospace digits line up while the mask changes). */
class FontManager private constructor() {
    fun getTypeface(): Typeface = Typeface.MONOSPACE

    companion object {
        private val INSTANCE = FontManager()

        @JvmStatic
        fun getInstance(): FontManager = INSTANCE
    }
}
