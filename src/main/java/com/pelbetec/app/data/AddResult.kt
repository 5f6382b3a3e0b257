/*
 * Result of an add: a new id, the duplicate's id, or no link.
 */
package com.pelbetec.app.data

sealed interface AddResult {
    data class Added(val id: Long) : AddResult
    data class Duplicate(val id: Long) : AddResult
    data object NoLink : AddResult
}
