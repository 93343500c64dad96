package com.cytavel.bundlelibrary.business.fragments.business;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;

/** A fragment that another module hands to a host activity through the module bridge. */
public abstract class BusinessFragment extends BaseFragment {
}
