// Stand-in for QuickJS Android (com.quickjs): a function; only Java callbacks can be called.
package com.quickjs;

public class JSFunction extends JSObject {
    private final JavaVoidCallback voidCallback;
    private final JavaCallback callback;

    public JSFunction(JSContext context, JavaVoidCallback callback) {
        super(context);
        this.voidCallback = callback;
        this.callback = null;
    }

    public JSFunction(JSContext context, JavaCallback callback) {
        super(context);
        this.voidCallback = null;
        this.callback = callback;
    }

    public Object call(JSObject receiver, JSArray args) {
        JSArray a = args != null ? args : new JSArray(context);
        if (voidCallback != null) {
            voidCallback.invoke(receiver, a);
            return Undefined();
        }
        return callback != null ? callback.invoke(receiver, a) : Undefined();
    }
}
