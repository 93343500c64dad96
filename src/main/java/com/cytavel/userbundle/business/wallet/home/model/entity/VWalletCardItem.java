package com.cytavel.userbundle.business.wallet.home.model.entity;

/** A card the wallet's card list shows (month card, times card). */
public interface VWalletCardItem {
}
