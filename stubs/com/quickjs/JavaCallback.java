// Stand-in for QuickJS Android (com.quickjs): a Java method that JS calls, answering a value.
package com.quickjs;

public interface JavaCallback {
    Object invoke(JSObject receiver, JSArray args);
}
