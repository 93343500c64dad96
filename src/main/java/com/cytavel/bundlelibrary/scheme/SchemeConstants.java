package com.cytavel.bundlelibrary.scheme;

/**
 * The app's own link scheme and host: a module's route paths (with a leading slash) become links
 * that its scheme screen answers.
 */
public class SchemeConstants extends BaseScheme {
    public static final String SCHEME = "cytavel";

    public static final String HOST = "cytavel.com";

    /** The link for a route path, e.g. "/main" -> cytavel://cytavel.com/main. */
    public static String buildUrl(String path) {
        return SCHEME + "://" + HOST + path;
    }
}
