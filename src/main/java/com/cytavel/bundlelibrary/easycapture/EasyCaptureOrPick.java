/*
 * Lets an activity or fragment get an image, either from a photo it takes or from one picked in a
 * chooser that also offers the camera, and returns a file path through the callback. takePhoto and
 * pickImage first make sure the camera and storage permissions are held. When they are not, an
 * explanation dialog and then the platform request ask for them, and only then is the camera or
 * the chooser launched. Before each launch a temp jpg is created, and its path and uri are kept on
 * this instance. The host must forward its onActivityResult here, where the returned uri or the
 * temp file becomes the reported path.
 */
package com.cytavel.bundlelibrary.easycapture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EasyCaptureOrPick {
    /**
     * The camera and chooser launches share this one code, so onActivityResult cannot tell them
     * apart by code and looks at the returned data instead.
     */
    private static final int REQUEST_CODE_CAPTURE_OR_PICK = 6161;

    /**
     * Holds a Fragment or a FragmentActivity, and activities are started through it so that the
     * result comes back to that host.
     */
    private Object host;
    /**
     * Resolved once in the constructor and used for permission checks, file creation and result
     * handling. It can be null for a fragment that is not attached.
     */
    private Context context;

    private CaptureOrPickImageCallback callback;

    /**
     * Holds the absolute path of the latest temp jpg, set by createImageFile. On return it is read
     * for scanning, copying and reporting, and it lives only in memory on this instance.
     */
    private String currentPhotoPath;

    /**
     * Stays null until a launch. It is compared with the returned uri to tell a camera result from
     * a picked image.
     */
    private Uri currentPhotoUri = null;
    /**
     * Both flows need all three of these before they launch anything.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Any other host type throws, so construction fails at once for it. A fragment's context can
     * still be null while the fragment is not attached.
     */
    @Nullable
    private static Context toContext(@NonNull Object starter) {
        if (starter instanceof FragmentActivity) {
            return (FragmentActivity) starter;
        } else if (starter instanceof Fragment) {
            return ((Fragment) starter).getContext();
        } else {
            throw new RuntimeException("starter must be activity or fragment");
        }
    }

    /**
     * Any failure while building the uri, such as a file outside the provider's configured paths,
     * is printed and gives null instead of an exception.
     */
    private Uri createOutputUri(Context context, File output) {
        Uri uri = null;
        try {
            // The file lies in the app's own folder, which the media store does not take, so from
            // N on it is shared through the FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = getFileUri(context, output);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = getFileUri(context, output);
            } else {
                // Below N, a plain file uri is handed to the camera as it is.
                uri = Uri.fromFile(output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static EasyCaptureOrPick createForFragment(Fragment fragment, CaptureOrPickImageCallback callback) {
        return new EasyCaptureOrPick(fragment, callback);
    }

    public static EasyCaptureOrPick createForActivity(FragmentActivity activity, CaptureOrPickImageCallback callback) {
        return new EasyCaptureOrPick(activity, callback);
    }

    /**
     * Code 1 is sent when permissions are refused and -1 when a launch or a copy fails. Nothing is
     * sent when no callback was given.
     */
    private void notifyError(int errorType) {
        if (callback != null) {
            callback.onError(errorType);
        }
    }

    private EasyCaptureOrPick(@NonNull Object host, CaptureOrPickImageCallback callback) {
        this.host = host;
        this.callback = callback;
        this.context = toContext(host);
    }

    /**
     * The authority is the package name plus ".provider", so a FileProvider must be declared with
     * that authority and with paths that cover the external pictures folder.
     */
    private Uri getFileUri(Context context, File file){
        return FileProvider.getUriForFile(
                context,
                context.getApplicationInfo().packageName + ".provider",
                file);
    }

    //选择拍照或者从相册选取
    private void startChooser() {
        // Resolved again instead of using the field, so a fragment that has since detached is
        // caught before anything is launched.
        Context context = toContext(host);
        if (context == null) {
            callback.onError(-1);
            return;
        }
        try {
            // Created before the chooser opens, so a camera chosen from it writes into the temp
            // file. This step also sets currentPhotoPath.
            currentPhotoUri = createOutputUri(context, createImageFile());

            Intent intentFromGallery = new Intent(Intent.ACTION_PICK); // 用户点击了从图库选择
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 用户点击了从照相机获取
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);

            Intent chooserIntent = Intent.createChooser(intentFromGallery, "选择图片");
            // The gallery pick is the chooser's main target and the camera is added as an extra
            // initial entry, so both show in one list.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentFromCapture});


            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(chooserIntent, REQUEST_CODE_CAPTURE_OR_PICK);
            } else if (host instanceof FragmentActivity) {
                ((FragmentActivity) host).startActivityForResult(chooserIntent, REQUEST_CODE_CAPTURE_OR_PICK);
            }

        } catch (Exception e) {
            notifyError(-1);
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // This can be null when external storage is unavailable, and File.createTempFile then
        // falls back to the default temp directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds its own random digits after the "IMG_" plus millis prefix, so two
        // calls in the same millisecond still get distinct names.
        File image = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    //通知相册更新相片
    private void scanMediaFile() {
        // Asks the media scanner to index currentPhotoPath so the image shows in the gallery.
        // createImageFile must have run first.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Camera-only flow. It ends in startCapture once every permission in the field array is held.
     */
    public void takePhoto() {
        String msg = context.getString(R.string.camera_permission_message);
        String title = context.getString(R.string.camera_permission_title);
        // When all permissions are already held, the dialog is skipped and the camera starts at
        // once.
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionGrantPopHelper.show(context, title, msg, new PermissionGrantPopHelper.OnPermissionPopCallback() {
                @Override
                public void onConfirm() {
                    // The system request is made only after the user agrees in the explanation
                    // dialog.
                    PlatformPermission.getInstance().requestPermission(context, title, msg, new PlatformPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions) {
                            startCapture();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> deniedPermissions, @NonNull List<String> alwaysDeniedPermissions) {
                            // Here permissions is the field array, not the callback's list. When
                            // any of them is permanently denied, the rationale prompt is shown.
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionRationaleHelper.show(context, deniedPermissions, new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        // Checked again after the prompt's action, since the user
                                        // may have come back without granting.
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            startCapture();
                                        } else {
                                            notifyError(1);
                                        }
                                    }
                                });
                            } else {
                                notifyError(1);
                            }
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    notifyError(1);
                }
            });
        } else {
            startCapture();
        }
    }

    //拍照后返回
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the request code is this helper's, so the host can stop looking. A
        // cancelled result also returns true but calls nothing back.
        if (requestCode == REQUEST_CODE_CAPTURE_OR_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // A data uri comes back from the gallery and can also come from a camera.
                // GetImagePathUtil tries to turn it into a file path.
                if (data != null && data.getData() != null) {
                    if (callback != null) {
                        String path = GetImagePathUtil.getPath(context, data.getData());
                        // When the uri cannot be mapped to a path, the temp file is announced to
                        // the gallery and its path is reported instead; a picked image (not the
                        // camera's own output uri) is first copied into it.
                        if (TextUtils.isEmpty(path)) {
                            // Equal uris mean the camera already wrote into the temp file, so
                            // there is nothing to copy.
                            if (!data.getData().equals(currentPhotoUri)) {
                                try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                                     OutputStream out = new FileOutputStream(currentPhotoPath)) {
                                    byte[] buffer = new byte[8192];
                                    // Reads until read returns -1. For example, a 20000-byte image
                                    // is copied in chunks of 8192, 8192 and 3616 bytes.
                                    for (int n; (n = in.read(buffer)) > 0; ) {
                                        out.write(buffer, 0, n);
                                    }
                                } catch (Exception e) {
                                    // Any failure here, including a stream that cannot be opened,
                                    // reports -1 and still marks the result as handled.
                                    notifyError(-1);
                                    return true;
                                }
                            }
                            scanMediaFile();
                            callback.onSuccess(this.currentPhotoPath);
                        } else {
                            callback.onSuccess(path);
                        }
                    }
                    return true;
                } else if (currentPhotoUri != null) {
                    if (callback != null) {
                        String path = GetImagePathUtil.getPath(context, currentPhotoUri);
                        if (TextUtils.isEmpty(path)) {
                            scanMediaFile();
                            callback.onSuccess(this.currentPhotoPath);
                        } else {
                            callback.onSuccess(path);
                        }
                    }
                    return true;
                }
                // An OK result with neither a data uri nor a stored output uri is left for the
                // host to handle.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same permission sequence as takePhoto but ends in startChooser. Both flows use the
     * camera permission title and message.
     */
    public void pickImage() {
        String title = context.getString(R.string.camera_permission_title);
        String msg = context.getString(R.string.camera_permission_message);
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionGrantPopHelper.show(context, title, msg, new PermissionGrantPopHelper.OnPermissionPopCallback() {
                @Override
                public void onConfirm() {
                    PlatformPermission.getInstance().requestPermission(context, title, msg, new PlatformPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions) {
                            startChooser();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> deniedPermissions, @NonNull List<String> alwaysDeniedPermissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionRationaleHelper.show(context, deniedPermissions, new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            startChooser();
                                        } else {
                                            notifyError(1);
                                        }
                                    }
                                });
                            } else {
                                notifyError(1);
                            }
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    notifyError(1);
                }
            });
        } else {
            startChooser();
        }
    }


    //拍照
    public void startCapture(){
        // As in startChooser, the context is resolved afresh and checked before the temp file is
        // made.
        Context context = toContext(host);
        if (context == null) {
            callback.onError(-1);
            return;
        }
        try {
            // Sets both the output uri and currentPhotoPath, which onActivityResult reads when the
            // camera returns.
            currentPhotoUri = createOutputUri(context, createImageFile());

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(intent, REQUEST_CODE_CAPTURE_OR_PICK);
            } else if (host instanceof FragmentActivity) {
                ((FragmentActivity) host).startActivityForResult(intent, REQUEST_CODE_CAPTURE_OR_PICK);
            }
        } catch (Exception e) {
            notifyError(-1);
            e.printStackTrace();
        }
    }
}
