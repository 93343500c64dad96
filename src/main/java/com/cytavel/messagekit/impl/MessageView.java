/*
 * Declares what a message view offers: showing, cancelling, and attaching a MessageColleague,
 * where the setter returns an HLMessageCustomView.
 */
package com.cytavel.messagekit.impl;

import com.cytavel.messagekit.core.MessageColleague;
import com.cytavel.messagekit.view.HLMessageCustomView;

public interface MessageView {
    void show();

    HLMessageCustomView setMessageColleague(MessageColleague colleague);

    void cancel();
}
