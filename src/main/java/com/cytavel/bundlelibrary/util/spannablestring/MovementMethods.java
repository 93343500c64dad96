package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.method.MovementMethod;

/**
 * The movement method that texts built with SpannableBuilder's click spans are given.
 */
public final class MovementMethods {

    private MovementMethods() {
    }

    public static MovementMethod getInstance() {
        return CustomLinkMovementMethod.getInstance();
    }
}
