package com.talrelia.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * Crops a picked photo with the device's crop screen: with(source).output(target).start(activity,
 * requestCode) opens it, and when the screen answers, getOutput gives the cropped image's uri.
 * setCropType(true) asks for a square crop, false for a free one.
 */
public final class Crop {

    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final Crop INSTANCE = new Crop();

    private Uri source;
    private Uri output;
    private boolean square;
    private Uri lastOutput;

    private Crop() {
    }

    public static Crop getInstance() {
        return INSTANCE;
    }

    public Crop with(Uri source) {
        this.source = source;
        return this;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public Crop setCropType(boolean square) {
        this.square = square;
        return this;
    }

    /** Opens the crop screen under the crop library's own request code, 6709. */
    public void start(Activity activity) {
        start(activity, 6709);
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "PNG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        lastOutput = output;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The uri the crop screen answered with, or else the output the last crop was asked to write.
     */
    public static Uri getOutput(Intent result) {
        if (result != null) {
            Parcelable extra = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (extra instanceof Uri) {
                return (Uri) extra;
            }
            if (result.getData() != null) {
                return result.getData();
            }
        }
        return INSTANCE.lastOutput;
    }
}
