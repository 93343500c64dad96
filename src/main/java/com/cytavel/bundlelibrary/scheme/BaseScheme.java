package com.cytavel.bundlelibrary.scheme;

/**
 * Base of a module's scheme: a subclass names the route paths (with a leading slash) its pages answer.
 */
public abstract class BaseScheme {
}
