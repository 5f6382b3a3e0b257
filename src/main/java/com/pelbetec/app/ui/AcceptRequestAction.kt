/*
 * Wraps accepting a person's request as a no-argument callback that delegates to the view model.
 */
package com.pelbetec.app.ui

import com.pelbetec.app.analysis.Person

class AcceptRequestAction(
    private val vm: FriendsViewModel,
    private val person: Person,
) : Function0<Unit> {
    override fun invoke() {
        vm.accept(person)
    }
}
