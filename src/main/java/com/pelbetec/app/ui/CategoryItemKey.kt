/*
 * Maps a lazy list index to the key of the category at that index.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Category

private class CategoryItemKey(
    private val key: (Category) -> Any,
    private val items: List<Category>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
