package com.cytavel.userbundle.business.wallet.home.cell

import com.cytavel.platform.butcherknife.cell.Cell

/**
 * The advert cell of the wallet page's card module, registered by the user module as the
 * "advert" business's "wallet_card_advert" cell.
 */
class CardModuleAdvertCell : Cell<Any>()
