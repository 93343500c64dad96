// Stand-in for QuickJS Android (com.quickjs): the runtime that makes contexts (see JSContext).
package com.quickjs;

public class QuickJS {
    private boolean released;

    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    public static QuickJS createRuntimeWithEventQueue() {
        return new QuickJS();
    }

    public JSContext createContext() {
        return new JSContext(this);
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        released = true;
    }
}
