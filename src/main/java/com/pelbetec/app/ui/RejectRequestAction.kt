/*
 * Wraps a rejection as a no-argument callback that removes the person through the view model.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.analysis.Person

class RejectRequestAction(
    private val vm: FriendsViewModel,
    private val person: Person,
) : Function0<Unit> {
    override fun invoke() {
        vm.remove(person, "Verzoek geweigerd")
    }
}
