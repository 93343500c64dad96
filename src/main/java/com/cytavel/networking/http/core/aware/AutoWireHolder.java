/*
 * A static gate in front of a single AutoWireImpl. init creates the impl once and ignores later
 * calls. Both wire methods throw a RuntimeException until init has run, so init has to happen
 * before any request object is constructed.
 */
package com.cytavel.networking.http.core.aware;

import android.content.Context;

import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.networking.http.core.RequestInfo;

public class AutoWireHolder {
    
    private static AutoWireImpl autoWireImpl;
    private static boolean initialized = false;
    
    private static void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("必须在应用初始化时 调用  init方法");
        }
    }
    
    public static void init(Context context) {
        // A second init with a different Context is ignored, so the version name stays the one
        // read from the first context.
        if (initialized) {
            return;
        }
        initialized = true;
        autoWireImpl = new AutoWireImpl(context);
    }

    public static void wireRequestInfo(RequestInfo requestInfo) {
        checkInitialized();
        autoWireImpl.wireRequestInfo(requestInfo);
    }
    
    public static void wireBaseRequestInfo(BaseRequestInfo baseRequestInfo) {
        checkInitialized();
        autoWireImpl.wireBase(baseRequestInfo);
    }
    
}
