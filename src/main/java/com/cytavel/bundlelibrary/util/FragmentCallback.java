package com.cytavel.bundlelibrary.util;

import androidx.fragment.app.Fragment;

/** Told which fragment instance FragmentLauncher put into the container. */
public interface FragmentCallback {

    void onFragmentReady(Fragment fragment);
}
