package pagepath

/** The chain of pages the user went through to reach the current one (outermost first). */
class PagePath(val pages: List<String>) {
    val current: String?
        get() = pages.lastOrNull()

    override fun toString(): String = pages.joinToString("/")
}
