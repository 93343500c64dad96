/*
 * Callback interface with one method, notified when a mock location is found.
 */
package com.cytavel.cheatdetection.location;

public interface MockLocationListener {
    void OnFindMockLocation();
}
