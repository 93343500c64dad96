/*
 * Holds the API method name that refreshes the user and the repayment plan.
 */
package com.hello.skrecharge.business.common.constants

/**
 * 贷款账单相关的接口路径统一维护点。
 */
internal class LoanApiPaths {
    companion object {
        /**
         * 用户与还款计划刷新接口。
         */
        const val REFRESH_USER_AND_PLAN_API: String = "f.loan.bill.refreshUserAndPlan"
    }
}
