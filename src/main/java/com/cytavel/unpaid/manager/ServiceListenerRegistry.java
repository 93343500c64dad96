/*
 * Keeps one shared set of UnpaidStateListener objects and broadcasts result and change events to
 * them. The single instance is made on the first getInstance call. Add and remove check membership
 * while holding the list's lock, so a listener that is equal to one already present is not added
 * twice. The notify methods iterate the copy-on-write list without locking, and each callback sits
 * in its own try block.
 */
package com.cytavel.unpaid.manager;

import com.cytavel.user.service.services.unpaid.listener.UnpaidStateListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceListenerRegistry {

    /**
     * Iteration uses a snapshot, so listeners added or removed during a notify only affect the
     * next one.
     */
    private CopyOnWriteArrayList<UnpaidStateListener> listeners = new CopyOnWriteArrayList<>();
    private static ServiceListenerRegistry instance;

    private ServiceListenerRegistry() {
    }

    public static ServiceListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceListenerRegistry();
        }
        return instance;
    }

    /**
     * Listeners are called in order of registration. An exception from one listener is reported
     * and does not skip the listeners after it.
     */
    public void notifyResult(int resultCode, String errorMsg) {
        try {
            // An empty registry returns at once; any other exception is swallowed by the outer
            // catch.
            if (listeners == null || listeners.size() == 0) {
                return;
            } else {
                for (UnpaidStateListener listener : listeners) {
                    try {
                        listener.onResult(resultCode, errorMsg);
                    } catch (Exception listenerEx) {
                        listenerEx.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public void addListener(UnpaidStateListener l) {
        try {
            synchronized (listeners) {
                // contains and add run together under the lock shared with removeListener, so two
                // threads cannot both add the same listener.
                if (!listeners.contains(l)) {
                    listeners.add(l);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern as notifyResult, calling onChanged with no arguments.
     */
    public void notifyChanged() {
        try {
            if (listeners == null || listeners.size() == 0) {
                return;
            } else {
                for (UnpaidStateListener listener : listeners) {
                    try {
                        listener.onChanged();
                    } catch (Exception listenerEx) {
                        listenerEx.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(UnpaidStateListener l) {
        try {
            if (listeners == null || listeners.size() == 0) {
                return;
            }
            synchronized (listeners) {
                if (listeners.contains(l)) {
                    listeners.remove(l);
                }
            }
        } catch (Exception ex) {
        }
    }


}
