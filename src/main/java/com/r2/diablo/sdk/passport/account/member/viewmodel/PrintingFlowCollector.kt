/*
 * Prints each integer a flow emits, with no separator or newline.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class PrintingFlowCollector : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        print("$value")
    }
}
