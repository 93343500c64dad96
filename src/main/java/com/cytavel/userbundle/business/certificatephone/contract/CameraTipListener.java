package com.cytavel.userbundle.business.certificatephone.contract;

/** The capture screen's photo guide: its "take picture" button closes the guide. */
public interface CameraTipListener {
    void onTipDismissed();
}
