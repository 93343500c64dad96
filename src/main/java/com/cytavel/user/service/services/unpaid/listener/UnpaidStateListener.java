package com.cytavel.user.service.services.unpaid.listener;

/**
 * Told how an unpaid-order payment ended (code and message) and when the unpaid state changed.
 */
public interface UnpaidStateListener {

    void onResult(int resultCode, String errorMsg);

    void onChanged();
}
