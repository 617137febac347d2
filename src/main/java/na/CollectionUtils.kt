/*
 * Emptiness checks for Java callers that accept null: a null collection or map counts as empty, so
 * isNotEmpty(null) is false.
 */
package na

object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isNotEmpty(map: Map<*, *>?): Boolean = !isEmpty(map)

    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null
}
