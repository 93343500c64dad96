/*
 * Receives a request's result: its callback key, a PetServiceResult status and data.
 */
package com.hello.pet.support.servicemanager;

public interface IPetRequestCallback {
    void requestCallback(String dataCallBackKey, PetServiceResult isSuccess, Object data);
}
