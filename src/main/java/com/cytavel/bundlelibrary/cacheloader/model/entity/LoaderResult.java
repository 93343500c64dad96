package com.cytavel.bundlelibrary.cacheloader.model.entity;

import java.util.List;

/** One page of a record list, as its request answers it. */
public abstract class LoaderResult<T> {
    public abstract List<T> getResult();
}
