/*
 * Process-wide singleton that forwards foreground and background events to every registered
 * ForegroundStateListener. Adding and removing listeners lock on the list object itself. Dispatch
 * loops over a copy taken under the same lock, so a listener can add or remove listeners from
 * inside its callback without disturbing the loop. Adding the same listener twice keeps only one
 * entry.
 */
package com.cytavel.bundlelibrary.listener;

import java.util.ArrayList;

import com.cytavel.bundlelibrary.listener.base.ForegroundStateListener;

public class ListenerDispatcher implements ForegroundStateListener {
    private volatile ArrayList<ForegroundStateListener> listeners = new ArrayList<>();

    private ListenerDispatcher() {
    }


    /**
     * Creates the instance on first use; the class-level lock keeps two threads from each building
     * one.
     */
    public static synchronized ListenerDispatcher getInstance() {
        if (instance == null) {
            instance = new ListenerDispatcher();
        }
        return instance;
    }

    private static volatile ListenerDispatcher instance;


    public void addListener(ForegroundStateListener listener) {
        synchronized (listeners) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    public void removeListener(ForegroundStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The copy is what callbacks iterate, so changes made during dispatch take effect on the next
     * event.
     */
    private ArrayList<ForegroundStateListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @Override
    public void onForeground() {
        // The unlocked emptiness check only saves making a copy; the snapshot decides who is
        // notified.
        if (listeners != null && !listeners.isEmpty()) {
            for (ForegroundStateListener foregroundStateListener : snapshot()) {
                if (foregroundStateListener != null) {
                    foregroundStateListener.onForeground();
                }
            }
        }
    }

    @Override
    public void onBackground() {
        if (listeners != null && !listeners.isEmpty()) {
            for (ForegroundStateListener foregroundStateListener : snapshot()) {
                if (foregroundStateListener != null) {
                    foregroundStateListener.onBackground();
                }
            }
        }
    }
}
