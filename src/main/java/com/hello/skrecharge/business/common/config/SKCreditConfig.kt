/*
 * Holds one compile-time string constant in a companion object, read without an instance.
 */
package com.hello.skrecharge.business.common.config

class SKCreditConfig {
    companion object {
        const val refreshUserAndPlanService = "f.loan.bill.refreshUserAndPlan"
    }
}
