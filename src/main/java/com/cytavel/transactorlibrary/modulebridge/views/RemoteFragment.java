package com.cytavel.transactorlibrary.modulebridge.views;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/** A module's fragment offered for an action: names the fragment class the host launches. */
public class RemoteFragment implements IRemoteContext {

    private final Class<? extends Fragment> targetFragment;

    public RemoteFragment(Class<? extends Fragment> targetFragment) {
        this.targetFragment = targetFragment;
    }

    public Class<? extends Fragment> getTargetFragment() {
        return targetFragment;
    }
}
