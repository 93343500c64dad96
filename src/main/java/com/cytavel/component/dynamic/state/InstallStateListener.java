/*
 * Listens for Play Core split install session updates and logs each known status for the session's
 * modules through ErrorLogger under LOG_TAG. onStateUpdate only delegates to handleState, which is
 * public and can be called directly with a state. INSTALLED is the only status that does more than
 * log: it asks SplitLoadManagerService to load the installed modules.
 */
package com.cytavel.component.dynamic.state;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.cytavel.android.component.logger.core.ErrorLogger;
import com.iqiyi.android.qigsaw.core.splitload.SplitLoadManagerService;
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTracker;

import java.util.List;

public class InstallStateListener implements SplitInstallStateUpdatedListener {

    public static String LOG_TAG = "HelloInstallStateUpdatedListener";

    public void handleState(SplitInstallSessionState state) {
        List moduleNames = state.moduleNames();
        switch (state.status()) {
            case SplitInstallSessionStatus.PENDING:
                // Module names are joined with commas and the status word is appended with no
                // separator; for example, ["a","b"] while pending logs "a,bPENDING".
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "PENDING");
                break;
            case SplitInstallSessionStatus.DOWNLOADING:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "DOWNLOADING");
                break;
            case SplitInstallSessionStatus.DOWNLOADED:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "DOWNLOADED");
                break;
            case SplitInstallSessionStatus.INSTALLING:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "INSTALLING");
                break;
            case SplitInstallSessionStatus.INSTALLED:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "INSTALLED");
                try {
                    SplitLoadManagerService.getInstance().loadInstalledSplits(moduleNames);
                } catch (Exception e) {
                    SplitTracker.reportException(e, String.join(",", moduleNames));
                }
                break;
            case SplitInstallSessionStatus.FAILED:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "FAILED");
                break;
            case SplitInstallSessionStatus.CANCELED:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "CANCELED");
                break;
            case SplitInstallSessionStatus.CANCELING:
                ErrorLogger.info(LOG_TAG, String.join(",", moduleNames) + "CANCELING");
                break;
            // Any other status code is ignored without logging.
            default:
                break;
        }
    }

    @Override
    public void onStateUpdate(SplitInstallSessionState state) {
        handleState(state);
    }
}
