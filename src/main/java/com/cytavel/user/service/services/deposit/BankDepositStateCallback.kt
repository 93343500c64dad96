package com.cytavel.user.service.services.deposit

/** The answer of BankDepositService.checkBankDepositStates, on the main thread. */
interface BankDepositStateCallback {

    /** open: the bank deposit is offered in the user's city; url: its page, null when not offered. */
    fun onState(open: Boolean, url: String?)

    fun onFailed(code: Int, msg: String?)
}
