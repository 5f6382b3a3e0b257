/*
 * Maps every place to null, matching PlaceTypeKey's content-type function shape.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Place

private object PlaceDefaultKey : (Place) -> Any? {
    override fun invoke(item: Place): Any? = null
}
