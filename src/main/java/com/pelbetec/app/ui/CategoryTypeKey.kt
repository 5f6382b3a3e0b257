/*
 * Maps a lazy list index to the content type the given function assigns that category.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Category

private class CategoryTypeKey(
    private val contentType: (Category) -> Any?,
    private val items: List<Category>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
