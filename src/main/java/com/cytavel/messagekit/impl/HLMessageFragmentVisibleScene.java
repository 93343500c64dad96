/*
 * Extends the fragment scene so that the pusher is asked to show for a page again each time its
 * fragment becomes visible. Showing, the page url and the activity are all taken unchanged from
 * the parent.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.fragments.listener.FragmentVisibleListener;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;

public class HLMessageFragmentVisibleScene extends HLMessageFragmentScene implements HLMessageScene {

    @Override
    public String getPageUrl() {
        return super.getPageUrl();
    }

    @Override
    public void bindLifecycle(final String pageUrl) {
        // Runs the parent's binding first, so the destroy observer is attached before the
        // visibility listener is set.
        super.bindLifecycle(pageUrl);
        final WeakReference<BaseFragment> fragmentRef = new WeakReference<BaseFragment>(MessageShowManager.getInstance().getFragment(pageUrl));
        // Both callbacks call the pusher's showMessage with a null model and style, either when
        // the visible hint turns true or when hidden turns false.
        fragmentRef.get().setFragmentVisibleListener(new FragmentVisibleListener() {
            @Override
            public void onVisibleHintChanged(boolean isVisibleToUser) {
                Logger.i("platformMessage HLMessageFragmentScene  setUserVisibleHint  pageUrl" + pageUrl + ",isVisibleToUser:" + isVisibleToUser);
                // The weak reference is checked on each callback; once the fragment is collected,
                // nothing is shown.
                if (isVisibleToUser && fragmentRef.get() != null) {
                    HLMessagePusher.getInstance().showMessage(fragmentRef.get(), pageUrl, null, null);
                }
            }

            @Override
            public void onHiddenChanged(boolean hidden) {
                Logger.i("platformMessage HLMessageFragmentScene  onHiddenChanged  pageUrl" + pageUrl + ",hidden:" + hidden);
                if (!hidden && fragmentRef.get() != null) {
                    HLMessagePusher.getInstance().showMessage(fragmentRef.get(), pageUrl, null, null);
                }
            }
        });
    }

    @Override
    public boolean showMessage(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType) {
        return super.showMessage(pageUrl, model, styleType);
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

}
