// Stand-in for QuickJS Android (com.quickjs): a JS context, the global object. There is no JS
// interpreter here: scripts are not run and evaluate to undefined (booleans to false), so a card
// renders from its data without its JS logic.
package com.quickjs;

public class JSContext extends JSObject {
    private final QuickJS quickJS;
    private boolean released;

    JSContext(QuickJS quickJS) {
        super(null);
        this.quickJS = quickJS;
    }

    @Override
    public JSContext getContext() {
        return this;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    public QuickJS getQuickJS() {
        return quickJS;
    }

    public Object executeScript(String source, String fileName) {
        return Undefined();
    }

    public Object executeScript2(String source) {
        return Undefined();
    }

    public void executeVoidScript(String source, String fileName) {
    }

    public boolean executeBooleanScript(String source, String fileName) {
        return false;
    }

    public boolean executeBoolean(String source) {
        return false;
    }

    @Override
    public void postEventQueue(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void close() {
        released = true;
    }
}
