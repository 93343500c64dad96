package com.cytavel.bundlelibrary.web.bridge;

import com.dalbelio.hybrid.host.HybridHost;

/** A native screen that hosts a web page: the bridge's services reach its bar and shares. */
public interface WebHost extends HybridHost, NavBarActions, ShareSupport {

    @Override
    default Object getHostObject() {
        return this;
    }
}
