package com.pelbetec.app.ui

import com.pelbetec.app.analysis.Person

// Maps a list index to the key of the item at that index.
class FriendsItemsKey3(
    private val key: Function1<Person, Any?>,
    private val items: List<Person>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items' bounds.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
