package com.cytavel.bundlelibrary.business.fragments.listener;

/** Told when a fragment's visible hint or hidden state changes. */
public interface FragmentVisibleListener {

    void onVisibleHintChanged(boolean isVisibleToUser);

    void onHiddenChanged(boolean hidden);
}
