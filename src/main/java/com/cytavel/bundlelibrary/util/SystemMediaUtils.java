package com.cytavel.bundlelibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionMessages;
import com.cytavel.publicbundle.utils.BitmapUtils2;
import com.yanzhenjie.permission.c_2;
import com.yanzhenjie.permission.i.a_2;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.io.File;
import java.util.List;

public class SystemMediaUtils {

    /**
     * Returns null when the intent has neither data nor extras, or when anything throws, including
     * a null intent. A data URI wins over a bitmap in the "data" extra.
     */
    public static Bitmap getBitmapFromIntent(Context context, Intent intent) {
        Bitmap bitmap = null;
        try {
            if (intent.getData() != null || intent.getExtras() != null) {
                Uri uri = intent.getData();
                //如果是URI
                if (uri != null) {
                    bitmap = BitmapUtils2.getBitmap(context, uri);
                }
                //如果是Bitmap
                else {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.get("data");
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return bitmap;
    }

    /**
     * From N on, a FileProvider content URI under the fixed authority is used, and that authority
     * has to match a provider declared for the app. Older versions get a plain file URI.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.jingyao.easybike", file) : Uri.fromFile(file);
    }

    /**
     * Returns null when the file can't be created. If getExternalFilesDir gives null,
     * File.createTempFile falls back to the default temp directory.
     */
    public static File createTempFile(Context context, String prefix, String suffix, String alumnDir) {
        File imageFile = null;
        File storageDir = context.getExternalFilesDir(alumnDir);
        try {
            imageFile = File.createTempFile(prefix, suffix, storageDir);
        } catch (Exception ignore) {
        }
        return imageFile;
    }


    /**
     * Returns without calling the callback when context or callback is null, or when the type has
     * no permission set. Otherwise the callback gets onSuccess with an intent to launch, or
     * onFailed(1, "") after a cancel or denial.
     */
    public static void startMediaPick(Context context, final StartMediaType type, final MediaCallback callback) {
        if (context == null)
            return;
        if (callback == null)
            return;

        final String[] permissions = getPermissions(type);
        if (permissions == null)
            return;

        final String title = context.getString(R.string.bundle_permission);
        final String message = context.getString(R.string.bundle_permission_review);


        // 判断是否申请过权限
        final boolean hasPermission = c_2.b(context, permissions);

        if (!hasPermission) {
            // Our own explanation dialog runs before the system request. Cancelling it counts as a
            // failure.
            PermissionDialogHelper.showPermissionDialog(context, title, message, new PermissionDialogHelper.DialogActionListener() {
                @Override
                public void onConfirm() {
                    d.b().a(context, title, message, new e() {
                        @Override
                        public void onGranted(List<String> list) {
                            super.onGranted(list);
                            dispatchMediaType(context, type, callback);
                        }

                        @Override
                        public void onDenied(List<String> deniedList, List<String> neverAskedList) {
                            super.onDenied(deniedList, neverAskedList);
                            // When c_2.a holds for the permissions, the user is sent to the
                            // settings dialog. Otherwise the denial is final.
                            final boolean hasPermission = c_2.a(context, permissions);
                            if (hasPermission) {

                                PermissionMessages.showSettingsDialog(context, deniedList, new a_2() {
                                    @Override
                                    public void onAction() {
                                        // Checked again after settings, since the user may have
                                        // granted access there.
                                        boolean hasPermission = c_2.b(context, permissions);
                                        if (hasPermission) {
                                            dispatchMediaType(context, type, callback);
                                        } else {
                                            callback.onFailed(1, "");
                                        }
                                    }
                                });

                            } else {
                                // reject
                                callback.onFailed(1, "");
                            }
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    callback.onFailed(1, "");
                }
            });
        } else {
            dispatchMediaType(context, type, callback);
        }

    }

    /**
     * An unmatched type starts nothing.
     */
    private static void dispatchMediaType(Context context, StartMediaType type, MediaCallback callback) {
        switch (type) {
            case IMAGE_PICK:
                startImagePick(context, callback);
                break;
            case IMAGE_CAMERA:
                startImageCamera(context, callback);
                break;
            case VIDEO_CAMERA:
                startVideoCamera(context, callback);
                break;
            case IMAGE_VIDEO_PICK:
                startImageVideoPick(context, callback);
                break;
            case IMAGE_CAMERA_AND_PICK:
                startImageCameraAndPick(context, callback);
                break;
            case FILE_PICK:
                startFilePick(context, callback);
                break;
            default:
                break;
        }
    }

    /**
     * One chooser offers gallery apps plus the camera. outputUri and imageFile only get content
     * when the camera is picked, so after a gallery pick the temp file stays empty.
     */
    private static void startImageCameraAndPick(Context context, MediaCallback callback) {
        if (context == null)
            return;
        if (callback == null)
            return;

        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");


            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile;
            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Unlike the createTempFile helper, a failure here throws into the catch, and the
            // callback gets onFailed.
            imageFile = File.createTempFile("IMG_" + String.valueOf(System.currentTimeMillis()), ".jpg", storageDir);

            Uri outputUri = getUriForFile(context, imageFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);


            Intent chooserIntent = Intent.createChooser(pickIntent, context.getString(R.string.bundle_photo_choose));
            // EXTRA_INITIAL_INTENTS needs a Parcelable array, and it lists the camera next to the
            // gallery apps.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

            callback.onSuccess(chooserIntent, outputUri, imageFile);

        } catch (Exception ignore) {
            ignore.printStackTrace();
            callback.onFailed(1, "");
        }
    }

    private static void startFilePick(Context context, MediaCallback callback) {
        if (context == null)
            return;
        if (callback == null)
            return;

        try {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*"); //无类型限制
            // Output and file are null because the picked content comes back in the result, not in
            // a prepared file.
            callback.onSuccess(Intent.createChooser(intent, context.getString(R.string.bundle_open)), null, null);

        } catch (Exception ignore) {
        }
    }

    private static void startImageVideoPick(Context context, MediaCallback callback) {
        if (context == null)
            return;
        if (callback == null)
            return;

        try {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            callback.onSuccess(Intent.createChooser(intent, context.getString(R.string.bundle_photo_choose)), null, null);

        } catch (Exception ignore) {
        }
    }

    private static void startVideoCamera(Context context, MediaCallback callback) {

        try {

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // The intent is only handed over when some activity can handle it. Otherwise the
            // callback is never called.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                File imageFile = createTempFile(context, "Video_" + System.currentTimeMillis(), ".mp4", Environment.DIRECTORY_DCIM);
                if (imageFile == null) {
                    callback.onFailed(1, "");
                    return;
                }
                Uri outputUri = getUriForFile(context, imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // Quality 1 asks for high quality; 0 would ask for low.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                callback.onSuccess(intent, outputUri, imageFile);
            }

        } catch (Exception ignore) {
        }
    }

    private static void startImageCamera(Context context, MediaCallback callback) {

        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(context.getPackageManager()) != null) {

                File imageFile = createTempFile(context, "IMG_" + System.currentTimeMillis(), ".jpg", Environment.DIRECTORY_PICTURES);
                if (imageFile == null) {
                    callback.onFailed(1, "");
                    return;
                }

                Uri outputUri = getUriForFile(context, imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                callback.onSuccess(intent, outputUri, imageFile);

            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Pick types need storage access, and camera types also need CAMERA. A null return makes
     * startMediaPick do nothing.
     */
    private static String[] getPermissions(StartMediaType type) {

        switch (type) {
            case IMAGE_PICK:
            case IMAGE_VIDEO_PICK:
            case FILE_PICK:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case IMAGE_CAMERA:
            case VIDEO_CAMERA:
            case IMAGE_CAMERA_AND_PICK:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }

    /**
     * The pick intent has no EXTRA_OUTPUT, so the temp file and URI only go to the callback and
     * are not written by this intent.
     */
    private static void startImagePick(Context context, MediaCallback callback) {
        if (context == null)
            return;
        if (callback == null)
            return;
        try {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            File file = createTempFile(context, "IMG_" + System.currentTimeMillis(), ".jpg", Environment.DIRECTORY_PICTURES);

            Uri outputUri = getUriForFile(context, file);
            callback.onSuccess(Intent.createChooser(intent, context.getString(R.string.bundle_photo_choose)), outputUri, file);

        } catch (Exception ignore) {
        }
    }

    public enum StartMediaType {
        IMAGE_PICK,

        IMAGE_CAMERA,

        VIDEO_CAMERA,

        IMAGE_CAMERA_AND_PICK,

        FILE_PICK,

        IMAGE_VIDEO_PICK

    }

    public interface MediaCallback {
        /**
         * output and imageFile are null for file and image/video picks.
         */
        void onSuccess(Intent intent, Uri output, File imageFile);

        void onFailed(int code, String message);
    }

}
