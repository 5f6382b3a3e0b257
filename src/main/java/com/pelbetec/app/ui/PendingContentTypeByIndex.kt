/*
 * Turns a per-place content-type function into a lookup by list index.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

class PendingContentTypeByIndex(
    private val contentType: (Place) -> Any?,
    private val items: List<Place>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
