package com.pelbetec.app.ui

import com.pelbetec.app.analysis.Person

// Maps a list index to the content type of the item at that index.
class FriendsItemsContentType3(
    private val contentType: Function1<Person, Any?>,
    private val items: List<Person>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items' bounds.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
