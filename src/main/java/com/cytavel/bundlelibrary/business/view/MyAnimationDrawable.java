package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list drawable frame by frame on an ImageView, loading one frame at a time
 * instead of the whole list, so long animations fit in memory.
 */
public class MyAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads the animation-list at resId and shows its frames on image in turn; onStart runs
     * before the first frame, onComplete after the last one has had its time.
     */
    public void animateRawManuallyFromXML(int resId, final ImageView image, Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = readFrames(image.getContext(), resId);
        if (onStart != null) {
            onStart.run();
        }
        showFrame(image, frames, 0, onComplete);
    }

    private void showFrame(final ImageView image, final List<int[]> frames, final int index, final Runnable onComplete) {
        if (index >= frames.size()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        int[] frame = frames.get(index);
        image.setImageResource(frame[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(image, frames, index + 1, onComplete);
            }
        }, frame[1]);
    }

    /** Each frame as {drawable id, duration in ms}. */
    private static List<int[]> readFrames(Context context, int resId) {
        List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 0);
                    frames.add(new int[]{drawable, duration});
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return frames;
    }
}
