package com.cytavel.userbundle.business.wallet.withhold.model.entity

/** A pay channel the user can sign an agreement with: its name, channel key and icon. */
class SignChannelItem(val name: String, val channel: String, val image: Int)
