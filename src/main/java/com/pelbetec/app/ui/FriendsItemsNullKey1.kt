package com.pelbetec.app.ui

/**
 * Returns null for every item; the argument is never read.
 */
object FriendsItemsNullKey1 : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
