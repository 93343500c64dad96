/*
 * Tells whether channel matches any googleChannels entry, ignoring case, with empty matches never
 * counting.
 */
@file:JvmName("PropsKt")

package com.cytavel.hotfix.core

/**
 * 是否是海外google play上包
 */
fun Props.isGoogleChannel(): Boolean {
    return googleChannels.firstOrNull { it.equals(channel, true) }?.isNotEmpty() == true
}
