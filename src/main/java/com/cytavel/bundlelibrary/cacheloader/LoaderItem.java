package com.cytavel.bundlelibrary.cacheloader;

/** A row of a paged record list: the time the next page is asked relative to. */
public interface LoaderItem {
    long getTime();
}
