// Stand-in for the AutoDispose RxLifecycle interop (RxLifecycleInterop.from): turns an RxLifecycle
// LifecycleProvider into an AutoDispose ScopeProvider that ends with the provider's lifecycle.
package com.lifecycle.scope.provider;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

public final class LifecycleScopes {

    private LifecycleScopes() {
    }

    /** The scope ends at the lifecycle event that corresponds to the current one. */
    public static <E> ScopeProvider from(final LifecycleProvider<E> provider) {
        return () -> provider.lifecycle().compose(provider.bindToLifecycle()).ignoreElements();
    }

    /** The scope ends at the given event. */
    public static <E> ScopeProvider from(final LifecycleProvider<E> provider, final E event) {
        return () -> provider.lifecycle().compose(provider.bindUntilEvent(event)).ignoreElements();
    }
}
