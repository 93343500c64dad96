/*
 * Adapts PrivacyManager to IPrivacyService. checkPrivacy returns enableLocationIfAgreed's result,
 * and showFragment creates the privacy fragment with the listener's onSuccess as its callback.
 */
package com.cytavel.atlas.business.privacy;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.hello.skrecharge.business.common.init.IPrivacyListener;
import com.hello.skrecharge.business.common.init.IPrivacyService;

public class PrivacyService implements IPrivacyService {

    @Override
    public boolean checkPrivacy(Context context) {
        return PrivacyManager.INSTANCE.enableLocationIfAgreed(context);
    }

    @Override
    public void showFragment(Context context, FragmentManager fragmentManager, IPrivacyListener listener) {
        // The null check is needed because evaluating listener::onSuccess on a null listener
        // throws right away.
        PrivacyManager.INSTANCE.createPrivacyFragment(context, fragmentManager, listener == null ? null : listener::onSuccess);
    }
}
