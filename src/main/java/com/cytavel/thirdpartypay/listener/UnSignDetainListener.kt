package com.cytavel.thirdpartypay.listener

/**
 * 解约挽留页的监听（由具体平台定义回调）
 */
interface UnSignDetainListener
