package com.cytavel.bundlelibrary.business.presenter.common;

/** Marks a view of the second-generation contracts (View2). */
public interface BaseView2 {
}
