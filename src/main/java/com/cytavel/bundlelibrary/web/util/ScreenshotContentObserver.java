/*
 * Detects likely screenshots by watching the external image store and inspecting the newest image
 * whenever the store changes. startObserving registers this observer with the content resolver and
 * stopObserving removes it, so the two should be paired. setListener can be called at any time
 * because the listener is read only when a screenshot is reported. onChange counts the images and
 * returns when the count has not grown. Otherwise it reports the newest row if that image was
 * added within the last 1.5 seconds and its path contains "screenshot".
 */
package com.cytavel.bundlelibrary.web.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

public class ScreenshotContentObserver extends ContentObserver {

    private Context context;
    private int lastImageCount;
    private ScreenshotListener listener;

    public ScreenshotContentObserver(Context context) {
        // No Handler is given, so onChange is not posted to a particular Looper's thread.
        super(null);
        this.context = context;
    }

    public void startObserving() {
        ContentResolver contentResolver = context.getContentResolver();
        // notifyForDescendants is false, so only changes notified on this exact URI are delivered.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this);
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void stopObserving() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String[] columns = {MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATA};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , columns, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return;
            }
            int count = cursor.getCount();
            // A zero count means there is no baseline yet, so the first change only records the
            // count and still checks the newest row. After that, a count that did not grow (41 to
            // 41 after an edit, or 41 to 40 after a deletion) updates the baseline and stops.
            if (lastImageCount == 0) {
                lastImageCount = count;
            } else if (lastImageCount >= count) {
                // 图片数量未增加，不是新截图
                lastImageCount = count;
                return;
            }
            lastImageCount = count;
            if (!cursor.moveToFirst()) {
                return;
            }
            // DATA holds the file path and DATE_ADDED is in seconds. A null path makes
            // isScreenshotPath throw, which the catch only logs.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            String path = cursor.getString(dataIndex);
            long time = cursor.getLong(dateIndex);
            if (isRecentTimestamp(time) && isScreenshotPath(path)) {
                notifyScreenshot(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isRecentTimestamp(long time) {
        // DATE_ADDED seconds are scaled to milliseconds. For example, an image added at 1,000 s
        // and compared at 1,000,800 ms gives 800 < 1500, so it counts as recent.
        return System.currentTimeMillis() - time * 1000 < 1500;
    }

    private boolean isScreenshotPath(String path) {
        // A case-insensitive substring test, so .../Screenshots/a.png matches.
        return path.toLowerCase().contains("screenshot");
    }

    private void notifyScreenshot(String path) {
        if (listener != null) {
            listener.onScreenshotTaken(path);
        }
    }


    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }
}
