/*
 * Loads a fragment from another module on request and places it into a container of this activity.
 * The caller names an action; `RemoteFactory` resolves it asynchronously and reports back through
 * a listener. On success the keyboard is hidden and `FragmentLauncher` attaches the target
 * fragment. Any `BusinessFragment` that comes out of the launch is handed to
 * `onBusinessFragmentReady`. A `CoroutineScopeHolder` lives from `onCreate` to `onDestroy`.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.bundlelibrary.business.fragments.business.BusinessFragment;
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder;
import com.cytavel.bundlelibrary.util.FragmentCallback;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

public abstract class AbstractFragmentActivity extends AppCompatActivity {

    /**
     * Created in `onCreate` and cancelled in `onDestroy`, so it is null before `onCreate` runs and
     * must not be used after `onDestroy`.
     */
    protected CoroutineScopeHolder helper;

    /**
     * Subclass hook, called from the launch callback when the launched fragment is a
     * `BusinessFragment`; the default does nothing.
     */
    protected void onBusinessFragmentReady(BusinessFragment businessFragment) {

    }

    /**
     * The Intent carries only the action, which is the key `RemoteFactory` resolves. The same
     * action and the optional bundle go on to `FragmentLauncher` together with the container id.
     */
    public void startRemoteFragment(String action, int containId, FragmentManager fragmentManager, boolean isAddToBackStack, Bundle bundle) {
        Intent intent = new Intent(action);
        RemoteFactory.OnRemoteStateListener listener = new RemoteFactory.OnRemoteStateListener() {
            public void onRemoteStarted(RemoteFragment remoteFragment) {
                hideKeyboard();
                FragmentLauncher.launch(AbstractFragmentActivity.this, fragmentManager, containId, remoteFragment.getTargetFragment(), action, bundle, false, true, isAddToBackStack, -1, -1, new FragmentCallback() {
                    @Override
                    public void onFragmentReady(Fragment fragment) {
                        // Fragments that are null or of any other type are ignored silently.
                        if (fragment != null && fragment instanceof BusinessFragment) {
                            onBusinessFragmentReady((BusinessFragment) fragment);
                        }
                    }
                });
            }

            @Override
            public void onRemotePrepared(IRemoteContext remoteContext) {
                // Treats the prepared context as a `RemoteFragment`, matching the class passed to
                // `requestRemote`, and reuses the started path.
                onRemoteStarted((RemoteFragment) remoteContext);
            }

            @Override
            public void onFailed(String msg) {
                // On failure only a debug log is written; nothing is launched and the caller is
                // not told.
                Log.d("onFailed", msg);
            }
        };
        RemoteFactory.requestRemote(RemoteFragment.class, this, intent, listener);
    }

    public void startRemoteFragmentDefault(String action, int containId, boolean isAddToBackStack) {
        // Shortcut that uses the activity's support fragment manager and passes no bundle.
        startRemoteFragment(action, containId, getSupportFragmentManager(), isAddToBackStack, null);
    }
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new CoroutineScopeHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on `onCreate` having set `helper`; cancelling here ends its scope together with
        // the activity.
        helper.cancel();
    }
}
