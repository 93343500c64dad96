package com.cytavel.gateway.core.config;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Business handlers by biz type; a handler registers itself when it is built and a later one for
 * the same type replaces it.
 */
public class HandlerRegistry {

    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    private final ConcurrentHashMap<String, BizHandler> handlers = new ConcurrentHashMap<>();

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BizHandler handler) {
        handlers.put(handler.getBizType(), handler);
    }

    public BizHandler get(String bizType) {
        return bizType == null ? null : handlers.get(bizType);
    }
}
