package com.cytavel.user.service.services.guide.input;

/** Callbacks of the code and id input groups. */
public interface GuideInputCallbacks {

    interface OnInputFinishedListener {

        /** Every box of the group is filled; the whole input is handed on. */
        void onInputFinished(String input);
    }
}
