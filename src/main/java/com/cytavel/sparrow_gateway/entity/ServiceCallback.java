package com.cytavel.sparrow_gateway.entity;

/** Takes a sparrow call's answer back to the caller. */
public interface ServiceCallback {
    void onCallback(Object result);
}
