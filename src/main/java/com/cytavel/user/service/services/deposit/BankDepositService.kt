package com.cytavel.user.service.services.deposit

import android.content.Context

/** The user module's bank deposit: whether it is offered where the user is, and its page. */
interface BankDepositService {

    fun checkBankDepositStates(context: Context, callback: BankDepositStateCallback)

    /** Opens the bank deposit page; title and callbackAction are handed to the page. */
    fun gotoBankDepositPage(context: Context, title: String?, callbackAction: String?)
}
