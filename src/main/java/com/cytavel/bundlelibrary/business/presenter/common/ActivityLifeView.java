package com.cytavel.bundlelibrary.business.presenter.common;

/** Marks a view that lives in an activity or fragment and follows its lifecycle. */
public interface ActivityLifeView {
}
