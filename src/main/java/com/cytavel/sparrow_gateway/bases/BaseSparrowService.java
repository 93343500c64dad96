package com.cytavel.sparrow_gateway.bases;

/** Base of the native services behind the sparrow gateway; the gateway keeps one instance of each. */
public abstract class BaseSparrowService {
}
