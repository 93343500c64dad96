// Stand-in for QuickJS Android (com.quickjs): a JS value. Objects and arrays hold their members
// in Java maps and lists; no script is run (see JSContext).
package com.quickjs;

public class JSValue {
    private static final JSValue UNDEFINED = new JSValue(null, true);
    private static final JSObject NULL_OBJECT = new JSObject(null, false);

    protected final JSContext context;
    private final boolean undefined;

    JSValue(JSContext context, boolean undefined) {
        this.context = context;
        this.undefined = undefined;
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return undefined;
    }

    public static JSValue Undefined() {
        return UNDEFINED;
    }

    public static JSObject NULL() {
        return NULL_OBJECT;
    }

    public boolean isReleased() {
        return context != null && context.isReleased();
    }

    public void close() {
    }
}
