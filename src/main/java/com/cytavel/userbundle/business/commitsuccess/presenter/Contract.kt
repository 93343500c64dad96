package com.cytavel.userbundle.business.commitsuccess.presenter

/**
 * The red-packet-to-wallet success page and its presenter (which records the page view).
 */
interface Contract {

    interface View2
}
