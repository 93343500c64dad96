/*
 * Callback that receives an OAID string through onGetOAID.
 */
package com.cytavel.oaid.listener;

public interface OaidListener {
    void onGetOAID(String oaid);
}
