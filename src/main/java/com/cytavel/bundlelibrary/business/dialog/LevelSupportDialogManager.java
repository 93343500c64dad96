/*
 * Keeps, per feature key, one showing dialog and a queue of waiting dialogs, so that a dialog with
 * a higher level pushes the current one aside and any other dialog waits its turn. show() chooses
 * between showing at once, pre-empting (hide the current dialog, show the new one, queue the old
 * one) and queuing. onDialogDismissed() promotes the highest-level waiting dialog once the showing
 * dialog for that key is dismissed. dismiss() drops both the showing dialog and the queue for the
 * key. All state sits in two maps on a lazily created singleton, and each waiting list is a
 * CopyOnWriteArrayList.
 */
package com.cytavel.bundlelibrary.business.dialog;

import com.cytavel.publicbundle.logger.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LevelSupportDialogManager {
    private static final String TAG = "DialogLevelSupport";
    /**
     * One entry per feature key: the dialog currently recorded as on screen for that feature.
     */
    private final Map<String, BaseLevelSupportDialog> showingDialogs = new HashMap<>();
    /**
     * Dialogs held back per feature key; they are shown later by show() or onDialogDismissed().
     */
    private final Map<String, List<BaseLevelSupportDialog>> waitingDialogs = new HashMap<>();

    private static LevelSupportDialogManager instance;

    private LevelSupportDialogManager() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two racing first callers from each creating an instance.
     */
    public static LevelSupportDialogManager getInstance() {
        if (instance == null) {
            synchronized (LevelSupportDialogManager.class) {
                if(instance == null) {
                    instance = new LevelSupportDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and stores an empty list on first access, so add and remove never need a null check;
     * even a remove call leaves an entry behind for the key.
     */
    private List<BaseLevelSupportDialog> getWaitingList(String featureName) {
        List<BaseLevelSupportDialog> list = waitingDialogs.get(featureName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            waitingDialogs.put(featureName, list);
        }
        return list;
    }

    /**
     * Records the dialog as showing for the feature before showing it.
     */
    private void showDialog(String feature, BaseLevelSupportDialog dialog) {
        showingDialogs.put(feature, dialog);
        dialog.show();
    }

    private void addWaitingDialog(String featureName, BaseLevelSupportDialog dialog) {
        getWaitingList(featureName).add(dialog);
    }

    private void removeWaitingDialog(String featureName, BaseLevelSupportDialog dialog) {
        getWaitingList(featureName).remove(dialog);
    }

    /**
     * Dismisses the showing dialog for the feature and drops its whole queue; queued dialogs are
     * dismissed before the queue is cleared.
     */
    public void dismiss(String featureName) {
        // The private constructor is only called from getInstance, so these are the same maps this
        // object holds.
        LevelSupportDialogManager manager = LevelSupportDialogManager.getInstance();
        BaseLevelSupportDialog currentDialog = manager.showingDialogs.get(featureName);
        if (currentDialog != null) {
            currentDialog.dismiss();
            manager.showingDialogs.remove(featureName);
        }
        List<BaseLevelSupportDialog> dialogList = manager.waitingDialogs.get(featureName);
        if (dialogList != null) {
            for (BaseLevelSupportDialog waitingDialog : dialogList) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
            }
            dialogList.clear();
        }
        // Removing the key makes the next getWaitingList call start a fresh list.
        manager.waitingDialogs.remove(featureName);
    }

    /**
     * Example: current level 2 is showing and a level 3 dialog arrives, so the current one is
     * hidden, the new one is shown and the old one is queued. A second level 2 dialog is only
     * queued, because equal levels never pre-empt.
     */
    public void show(String feature, BaseLevelSupportDialog dialog) {
        BaseLevelSupportDialog currentDialog = showingDialogs.get(feature);
        if (currentDialog == null) {
            dialog.show();
            showingDialogs.put(feature, dialog);
            return;
        }
        if (!currentDialog.isShowing()) {
            //正常情况下，当前的Dialog 未弹出时，不会出现在showingDialogs list中
            Logger2.error(TAG, "case wrong situation");
            // The stale current dialog is dropped rather than queued.
            showingDialogs.remove(feature);
            BaseLevelSupportDialog willShowDialog = dialog;
            List<BaseLevelSupportDialog> waitingList = getWaitingList(feature);
            waitingList.add(dialog);
            // Picks the first queued dialog, in queue order, whose level is strictly above the new
            // dialog's level. Example: a new level 1 dialog with queue [A:3, B:5, new] picks A,
            // not B. If none is higher, the new dialog itself is kept.
            for (int i = 0; i < waitingList.size(); i++) {
                BaseLevelSupportDialog waitingDialog = waitingList.get(i);
                if (waitingDialog == null) {
                    continue;
                }
                if (waitingDialog.getLevel() > willShowDialog.getLevel()) {
                    willShowDialog = waitingDialog;
                    break;
                }
            }
            // The chosen dialog leaves the queue; this covers the new dialog, which was just
            // appended above.
            if (waitingList.contains(willShowDialog)) {
                waitingList.remove(willShowDialog);
            }
            showDialog(feature, willShowDialog);
            return;
        }

        if (dialog.getLevel() > currentDialog.getLevel()) {
            // hide() rather than dismiss() keeps the pre-empted dialog alive so it can come back
            // from the queue.
            currentDialog.hide();
            showDialog(feature, dialog);
            addWaitingDialog(feature, currentDialog);
        } else {
            addWaitingDialog(feature, dialog);
        }
    }

    /**
     * A dismissed dialog that is not the current one is just taken out of the queue. If the
     * dismissed dialog is current and no queue exists for the key, its entry stays in
     * showingDialogs; show() later meets it in its not-showing branch.
     */
    public void onDialogDismissed(String key, BaseLevelSupportDialog dialog) {
        BaseLevelSupportDialog currentDialog = showingDialogs.get(key);
        if (currentDialog == null) {
            return;
        }
        if (currentDialog != dialog) {
            List<BaseLevelSupportDialog> list = getWaitingList(key);
            list.remove(dialog);
            return;
        }
        List<BaseLevelSupportDialog> waitForShowList = waitingDialogs.get(key);
        if (waitForShowList == null) {
            return;
        }
        BaseLevelSupportDialog willShowDialog = null;
        // Scans from the end and replaces the pick only on a strictly higher level, so ties go to
        // the dialog queued latest. Example: [A:2, B:5, C:5] picks C.
        for (int i = waitForShowList.size() - 1; i >= 0; i--) {
            BaseLevelSupportDialog d = waitForShowList.get(i);
            if (willShowDialog == null) {
                willShowDialog = d;
            } else if (d.getLevel() > willShowDialog.getLevel()) {
                willShowDialog = d;
            }
        }

        if (willShowDialog != null) {
            Logger2.debug("找到WaitForShowDialog" + willShowDialog);
            // The promoted dialog is shown and recorded before it is taken out of the queue.
            showDialog(key, willShowDialog);
            waitForShowList.remove(willShowDialog);
            Logger2.debug("wait For Show 显示后" + waitForShowList.size());
        }
    }
}
