/*
 * Maps every category to null, matching CategoryTypeKey's content-type function shape.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.data.Category

private object CategoryDefaultKey : (Category) -> Any? {
    override fun invoke(item: Category): Any? = null
}
