package com.cytavel.platform.pages

/**
 * `/home/wallet` and `/wallet`: the main page on its "wallet" tab.
 */
class WalletPage : MainTabPage("wallet")
