package butterknife.internal;

/**
 * ButterKnife's click guard is shared by all views: a click turns it off until a message on the main looper turns it
 * on again. A test that ends without idling the looper drops that message, and every later bound click is ignored.
 */
public final class ClickGuard {

    private ClickGuard() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
