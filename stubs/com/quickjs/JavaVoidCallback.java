// Stand-in for QuickJS Android (com.quickjs): a Java method that JS calls, answering nothing.
package com.quickjs;

public interface JavaVoidCallback {
    void invoke(JSObject receiver, JSArray args);
}
