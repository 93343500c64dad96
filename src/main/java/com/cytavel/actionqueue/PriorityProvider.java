package com.cytavel.actionqueue;

/**
 * Lets a deferred action choose its place in the ActionQueue (lower runs first; 3 when absent).
 */
public interface PriorityProvider {
    int priority();
}
