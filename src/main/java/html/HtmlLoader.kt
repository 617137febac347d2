package html

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Fetches and reads web pages (over jsoup): `HtmlLoader.connect(url).userAgent(ua).get()` gives the
 * page; [HtmlElement.Z0] selects elements by CSS query, [HtmlElement.g] reads an attribute,
 * [HtmlElement.v1] is the page's head.
 */
object HtmlLoader {
    private const val TIMEOUT_MS = 10000

    @JvmStatic
    fun connect(url: String?): Connection = Connection(url ?: "")

    class Connection internal constructor(private val url: String) {
        private var userAgent: String? = null

        fun userAgent(userAgent: String?): Connection {
            this.userAgent = userAgent
            return this
        }

        /** Loads the page; throws IOException when it cannot be had. */
        fun get(): HtmlElement {
            val connection = Jsoup.connect(url).timeout(TIMEOUT_MS).followRedirects(true)
            userAgent?.let { connection.userAgent(it) }
            return HtmlElement(connection.get())
        }
    }
}

/** An element (or the whole page) of a loaded web page. */
class HtmlElement internal constructor(private val element: Element) {
    /** The elements matching the CSS query. */
    fun Z0(cssQuery: String): HtmlElements = HtmlElements(element.select(cssQuery))

    /** The attribute's value, "" when absent. */
    fun g(attributeKey: String): String = element.attr(attributeKey)

    /** The page's head (this element itself when it is not a page). */
    fun v1(): HtmlElement = (element as? org.jsoup.nodes.Document)?.head()?.let { HtmlElement(it) } ?: this

    fun text(): String = element.text()
}

/** Elements selected from a page. */
class HtmlElements internal constructor(private val elements: Elements) : AbstractList<HtmlElement>() {
    override val size: Int
        get() = elements.size

    override fun get(index: Int): HtmlElement = HtmlElement(elements[index])

    /** The combined text of the elements. */
    fun text(): String = elements.text()
}
