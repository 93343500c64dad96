package app.briverix;

/**
 * Told when a window proxied by WindowCallbackProxy gains or loses focus.
 */
public interface FocusListener {
    void onFocusChanged(boolean hasFocus, WindowCallbackProxy windowCallbackProxy);
}
