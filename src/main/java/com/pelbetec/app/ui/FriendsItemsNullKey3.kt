package com.pelbetec.app.ui

import com.pelbetec.app.analysis.Person

/**
 * Returns null for every Person; the argument is never read.
 */
object FriendsItemsNullKey3 : Function1<Person, Any?> {
    override fun invoke(item: Person): Any? = null
}
