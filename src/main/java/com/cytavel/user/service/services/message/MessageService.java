package com.cytavel.user.service.services.message;

import android.content.Context;

/** The user's message centre as other modules reach it. */
public interface MessageService {

    /** Asks again how many messages are unread (a push or a return to the app). */
    void triggerQueryMessageByResume(Context context);
}
