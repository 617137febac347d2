package com.gallafen.mall.pagination

/**
 * One page of a paged list: its number [no] (1 = first), whether more pages follow, its rows, and
 * the server's cursor for the next request, if it uses one.
 */
data class PageData<T>(
    val cursor: Any? = null,
    val no: Int = 1,
    val hasNext: Boolean = false,
    val data: List<T> = emptyList(),
) {
    constructor(page: Int, hasNext: Boolean, data: List<T>) : this(null, page, hasNext, data)

    val page: Int
        get() = no
}
