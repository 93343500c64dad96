package com.cytavel.userbundle.remote.service.cell

import com.cytavel.user.service.services.walletb.BWalletPageService

/**
 * 用户模块的钱包页服务
 */
class WalletCellRegistrarImpl : BWalletPageService
