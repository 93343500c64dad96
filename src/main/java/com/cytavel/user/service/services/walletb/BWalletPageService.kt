package com.cytavel.user.service.services.walletb

/**
 * 钱包页服务；目前没有调用方使用其成员
 */
interface BWalletPageService
