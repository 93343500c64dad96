/*
 * Receives hybrid click and expose events, each as a string map.
 */
package com.cytavel.advertbundle.hybrid.behavior

interface HybridAdvertBehavior {
    fun onClickBtnEvent(h5map: java.util.HashMap<String, String>)
    fun onModelExposeEvent(h5map: java.util.HashMap<String, String>)
}
