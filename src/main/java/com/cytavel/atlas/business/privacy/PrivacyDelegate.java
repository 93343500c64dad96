/*
 * Adapts the login module's privacy hooks to the app's privacy manager singleton. The check call
 * returns the manager's location-consent result, and the fragment call asks the manager to build
 * its privacy fragment with the given listener.
 */
package com.cytavel.atlas.business.privacy;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.caltalor.business.login.privacy.LoginFlowListener;
import com.caltalor.business.login.privacy.LoginService;

public class PrivacyDelegate implements LoginService {
    @Override
    public boolean checkPrivacy(Context activity) {
        return PrivacyManager.INSTANCE.enableLocationIfAgreed(activity);
    }

    @Override
    public void showFragment(Context activity, FragmentManager fragmentManager, LoginFlowListener listener) {
        PrivacyManager.INSTANCE.createPrivacyFragment(activity,fragmentManager,listener);
    }
}
