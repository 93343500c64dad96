/*
 * Shows a browsable list of the device's external storage so the user can pick one file or one
 * folder. It reports the outcome to FilePickerMgr under a session id. onCreate reads the request
 * extras, builds the header and buttons, then checks storage access; only once access is granted
 * does initRecyclerView set rootPath and currentPath and load the first listing. Directory clicks
 * and the back button move currentPath down or up and reload it, listing on a background thread
 * and updating views on the main thread. The nested handler forwards loading and finish messages
 * to the FPickerContext it holds weakly.
 */
package com.mpaas.mriver.jsapi.filepicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.filepicker.FPickerRequest.EPickerOption;
import com.mpaas.mriver.jsapi.filepicker.listeners.FilePickerLoadingListener;
import com.mpaas.mriver.jsapi.filepicker.listeners.OnFileItemClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 文件选择器展示界面
 */
public class FilePickerMainActivity extends BaseFragmentActivity implements FPickerContext {

    /**
     * Intent extra keys read in onCreate; FilePickerMgr.startFilePicker fills all of them except
     * LPID.
     */
    public static final String REQ_SESSION_ID = "REQ_SESSION_ID";
    public static final String CLOSE_AFTER_CALLBACK = "CLOSE_AFTER_CALLBACK";
    public static final String PICKER_OPTION = "PICKER_OPTION";
    public static final String DISPLAY_FILE_NAME = "DISPLAY_FILE_NAME";
    public static final String DISPLAY_ICON_PATH = "DISPLAY_ICON_LOCAL_PATH";
    public static final String REQUIRE_WRITE_PERMIT = "REQUIRE_WRITE_PERMIT";
    public static final String IS_MAIN_PROCESS = "IS_MAIN_PROCESS";
    public static final String LPID = "LPID";

    /**
     * Request code for the system all-files-access settings screen, matched again in
     * onActivityResult.
     */
    public static final int ALL_FILES_ACCESS_PERMISSION_CODE = 1000;

    /**
     * External storage root, set only in initRecyclerView; back navigation stops here and the
     * directory label treats it as having no name.
     */
    private String rootPath;
    /**
     * Directory currently listed; stays null until storage access is granted, which makes
     * loadFileList a no-op.
     */
    private String currentPath;
    private RecyclerView filesRecyclerView;
    private TextView directoryTextView;
    private TextView emptyView;
    private Button confirmButton;
    private ImageButton closeButton;
    private FileRecylerViewAdapter fileAdapter;

    //请求入参
    private String sessionId;
    /**
     * Defaults to true when the extra is absent, so the picker closes after confirming unless told
     * otherwise.
     */
    private boolean closeAfterCallback;
    /**
     * May be null if the extra is missing; every check compares against EPICKER_OPTION_FILE, so
     * null behaves like folder mode.
     */
    private EPickerOption pickOption;
    private String displayFileName;
    private String displayIconPath;
    private boolean requireWritePermit;
    /**
     * Defaults to true; only the true branch of the confirm handler calls FilePickerMgr.
     */
    private boolean isMainProcess;
    private int lpid;


    /**
     * Runs on the main looper, so messages from any thread reach the activity on the UI thread.
     */
    static class FilePickerMainHandler extends Handler {

        /**
         * Weak, so a pending message does not keep a closed activity reachable; once cleared,
         * messages are dropped.
         */
        private WeakReference<FPickerContext> activityRef;


        public FilePickerMainHandler(FPickerContext context) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages after the context has been collected, and ignores unknown what
            // codes by falling through.
            if (activityRef == null || activityRef.get() == null || msg == null) {
                return;
            }
            if (msg.what == FilePickerMgr.WHAT_SHOW_LOADING) {
                activityRef.get().showLoading(null);
            } else if (msg.what == FilePickerMgr.WHAT_HIDDEN_LOADING) {
                activityRef.get().hiddenLoading();
            } else if (msg.what == FilePickerMgr.WHAT_FINISH_ACTIVITY) {
                activityRef.get().finishActivity();
            }
        }
    }

    /**
     * Needs sessionId, pickOption and the display extras already read, so onCreate calls it after
     * parsing the intent.
     */
    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            // Each listener owns its guard, so a tap the guard rejects on one button does not
            // affect the other.
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }

                RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "user clicked cancel.");
                // FilePickerMgr removes the session's listener here, so a later callback for this
                // session finds nothing.
                FilePickerMgr.instance().callBackForCancel(sessionId);
                finish();
            }
        });

        confirmButton = (Button) findViewById(R.id.confirm_button);
        // In file mode confirm starts disabled and fileItemClicked enables it once a file is
        // selected; in folder mode the current directory can be confirmed at once.
        confirmButton.setEnabled(pickOption != EPickerOption.EPICKER_OPTION_FILE);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }

                // fileAdapter is null until storage access is granted, so a tap before that does
                // nothing and does not close the picker.
                if (fileAdapter != null) {

                    if (pickOption == EPickerOption.EPICKER_OPTION_FILE) {
                        FileModel uiModel = fileAdapter.getSelectedFile();
                        // With no selected file the tap is ignored and, because finish is inside
                        // this block's parent, the picker still closes if closeAfterCallback is
                        // set.
                        if (uiModel != null) {
                            String finalPath = uiModel.absolutePath;
                            // Passing this activity as the FPickerContext lets the listener drive
                            // loading and finishing on it.
                            if (isMainProcess) {
                                FilePickerMgr.instance().callBackWithFilePath(sessionId, finalPath, FilePickerMainActivity.this);
                                RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "got final selectedFile:" + (finalPath == null ? "" : finalPath));
                            } else {
                                try {
                                    Bundle notifyBundle = new Bundle();
                                    Message msg = Message.obtain();
                                    msg.what = FilePickerMgr.WHAT_FILE_PICKER;
                                    notifyBundle.putString("filePath", finalPath);
                                    notifyBundle.putString("sessionId", sessionId);
                                    msg.setData(notifyBundle);
                                    // 消息已构建，但未发送
                                } catch (Throwable e) {
                                    RVLogger.e("FilePicker", e);
                                }
                            }
                        }
                    } else {
                        // Folder mode returns the directory on screen, e.g.
                        // /storage/emulated/0/Download after entering Download from the root.
                        String finalPath = currentPath;
                        if (isMainProcess) {
                            FilePickerMgr.instance().callBackWithFilePath(sessionId, finalPath, FilePickerMainActivity.this);
                        } else {
                            try {
                                Bundle notifyBundle = new Bundle();
                                Message msg = Message.obtain();
                                msg.what = FilePickerMgr.WHAT_FILE_PICKER;
                                notifyBundle.putString("filePath", finalPath);
                                notifyBundle.putString("sessionId", sessionId);
                                msg.setData(notifyBundle);
                                // 消息已构建，但未发送
                            } catch (Throwable e) {
                                RVLogger.e("FilePicker", e);
                            }
                        }
                    }

                    // When false the picker stays open; the listener was already removed, so
                    // another confirm in the main process reaches no one.
                    if (closeAfterCallback) {
                        finish();
                    }
                }

            }
        });

        emptyView = (TextView) this.findViewById(R.id.empty_view);
        directoryTextView = (TextView) findViewById(R.id.directory_text_view);

        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(pickOption == EPickerOption.EPICKER_OPTION_FILE ? R.string.choose_file : R.string.choose_folder);

        // The destination preview appears only in folder mode and only with a non-empty file name.
        if (pickOption == EPickerOption.EPICKER_OPTION_FOLDER
                && !TextUtils.isEmpty(displayFileName)) {

            RelativeLayout desFileArea = (RelativeLayout) findViewById(R.id.des_file_area);
            desFileArea.setVisibility(View.VISIBLE);

            TextView desFileNameTV = (TextView) findViewById(R.id.des_file_name);
            desFileNameTV.setText(displayFileName);

            final ImageView thumbView = (ImageView) findViewById(R.id.image_thumb);

            //图片
            if (!TextUtils.isEmpty(displayIconPath)) {
                // If no image service is found the thumbnail keeps whatever the layout gives it.
                MultimediaImageService imageService = (MultimediaImageService) FilePickerUtils.findServiceByInterface(MultimediaImageService.class.getName());
                if (imageService != null) {
                    APImageLoadRequest request = new APImageLoadRequest();
                    request.path = displayIconPath;

                    // Width and height come from the same dimension, so the icon is square and
                    // center-cropped.
                    request.width = getResources().getDimensionPixelOffset(R.dimen.image_icon_size);
                    request.height = getResources().getDimensionPixelOffset(R.dimen.image_icon_size);
                    request.cutScaleType = CutScaleType.CENTER_CROP;
                    request.displayer = new APDisplayer() {
                        @Override
                        public void display(View view, Drawable drawable, String s) {
                            // A failed load yields a null drawable, which falls back to the
                            // generic icon.
                            if (drawable != null) {
                                thumbView.setImageDrawable(drawable);
                            } else {
                                thumbView.setImageResource(R.mipmap.common_icon);
                            }
                        }
                    };

                    imageService.loadImage(request, "FilePicker");
                }

            }
            //其他文件类型
            else {
                // Without an icon path, the icon is picked from the file type derived from the
                // name.
                int fileType = FileModel.getFileType(displayFileName);
                int iconResId = FileModel.getIconResourceId(fileType);

                thumbView.setImageResource(iconResId);
            }
        }

    }

    /**
     * Reports a missing storage permission and closes. Texts depend on write versus read mode;
     * when the model says requests are forbidden, a toast appears first and the callback with
     * finish is delayed 1000 ms, otherwise both run at once. A null model counts as not forbidden.
     */
    private void handleStoragePermission(final StoragePermissionMgr.StoragePermissionModel permissionModel) {

        final int tips;
        final int denyContent;
        if (requireWritePermit) {
            tips = R.string.storage_write_permission_closed;
            denyContent = R.string.storage_write_permission_deny;
        } else {
            tips = R.string.storage_read_permission_closed;
            denyContent = R.string.storage_read_permission_deny;
        }

        final boolean finalForbidden = permissionModel != null && permissionModel.isForbidRequest;
        long delay = 0;
        if (finalForbidden) {
            delay = 1000;
            AUToast.makeToast(this, 0, tips, 1).show();
        }

        FilePickerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "user no storage permission,always forbid:" + finalForbidden);

                // Overwritten in both branches: forbidden gives 17 with the "closed" text, any
                // other case 16 with the "deny" text.
                int errorCode = 16;
                String errorMsg = "";
                if (finalForbidden) {
                    errorCode = 17;
                    errorMsg = getString(tips);

                } else {
                    errorCode = 16;
                    errorMsg = getString(denyContent);

                }

                FilePickerMgr.instance().callBackForError(sessionId, errorCode, errorMsg);
                FilePickerMainActivity.this.finish();
            }
        }, delay);
    }

    /**
     * currentPath is read when the background task runs, and the adapter and labels are updated
     * back on the main thread; scroll resets to the top after a directory change.
     */
    private void loadFileList(final boolean scroll) {
        if (currentPath != null) {

            FilePickerUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on an IO scheduled thread because reading a directory can block.
                    final List<FileModel> fileModels = FilePickerUtils.getFileListByDirPath(currentPath);
                    FilePickerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fileAdapter.setFileModels(fileModels);
                            fileAdapter.notifyDataSetChanged();

                            if (scroll) {
                                filesRecyclerView.scrollToPosition(0);
                            }

                            // name becomes null at the root, the last path segment below it, and
                            // stays "" when rootPath is null or the path ends with "/". Example:
                            // root /storage/emulated/0, current /storage/emulated/0/DCIM gives
                            // "DCIM".
                            String name = "";
                            if (rootPath != null) {

                                if (currentPath.equals(rootPath)) {
                                    name = null;
                                } else {
                                    int index = currentPath.lastIndexOf("/");
                                    if (index != -1 && index + 1 < currentPath.length()) {
                                        name = currentPath.substring(index + 1);
                                    }
                                }
                            }

                            // File mode hides the label only at the root (null); folder mode
                            // always shows it, with "手机存储" for a null or empty name.
                            if (pickOption == EPickerOption.EPICKER_OPTION_FILE) {
                                if (name == null) {
                                    directoryTextView.setVisibility(View.GONE);
                                    directoryTextView.setText("");
                                } else {
                                    directoryTextView.setVisibility(View.VISIBLE);
                                    directoryTextView.setText(name);
                                }
                            } else {
                                directoryTextView.setVisibility(View.VISIBLE);
                                String text = "文件夹：" + (TextUtils.isEmpty(name) ? "手机存储" : name);
                                directoryTextView.setText(text);
                            }

                            // A null list from the utility is treated the same as an empty folder.
                            if (fileModels != null && fileModels.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }
            }, TaskScheduleService.ScheduleType.IO);
        }
    }

    /**
     * Runs only after storage access is confirmed; it must follow initViews because the listeners
     * and loadFileList use confirmButton, directoryTextView and emptyView.
     */
    private void initRecyclerView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        filesRecyclerView = (RecyclerView) findViewById(R.id.files_recycler_view);
        filesRecyclerView.setLayoutManager(mLayoutManager);

        fileAdapter = new FileRecylerViewAdapter(pickOption);
        filesRecyclerView.setAdapter(fileAdapter);

        fileAdapter.setClickListener(new OnFileItemClickListener() {
            @Override
            public void directoryItemClicked(FileModel uiModel) {
                //进入子目录
                currentPath = uiModel.absolutePath;

                loadFileList(true);
            }

            @Override
            public void fileItemClicked(FileModel uiModel) {
                // Re-evaluated on every file click, so a click that leaves no selection disables
                // confirm again.
                confirmButton.setEnabled(fileAdapter.getSelectedFile() != null);
            }
        });

        //请求文件列表
        try {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            currentPath = rootPath;

            loadFileList(false);
        } catch (Throwable e) {
            RVLogger.e("FilePicker", e);
        }

    }

    /**
     * On API 30+ with a target of 30+, all-files access is required and, if missing, the system
     * settings screen opens with the result handled in onActivityResult. Older cases use
     * StoragePermissionMgr for write or read access, building the list when granted and otherwise
     * reporting through handleStoragePermission.
     */
    private void checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= 30 && getApplicationInfo().targetSdkVersion >= 30) {
            //判断是否有访问外部存储设备的权限
            if (Environment.isExternalStorageManager()) {
                RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "accept storage permission.");
                initRecyclerView();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, ALL_FILES_ACCESS_PERMISSION_CODE);
            }

        } else {


            StoragePermissionMgr storagePermissionMgr;
            if (requireWritePermit) {
                storagePermissionMgr = StoragePermissionMgr.instanceForWrite();
            } else {
                storagePermissionMgr = StoragePermissionMgr.instanceForRead();
            }
            boolean hasPermission = storagePermissionMgr.hasSharePermission();
            if (hasPermission) {
                RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "has storage permission.");
                initRecyclerView();
            } else {
                //申请存储权限
                storagePermissionMgr.requestSharePermission(this, new StoragePermissionMgr.StoragePermissionCallBack() {

                    @Override
                    protected final boolean postToMainThread() {
                        // Asks for onResult to be delivered on the main thread, since it touches
                        // views.
                        return true;
                    }

                    @Override
                    protected final void onResult(Object o) {
                        StoragePermissionMgr.StoragePermissionModel permissionModel = (StoragePermissionMgr.StoragePermissionModel) o;

                        // A null model is treated the same as a denial.
                        if (permissionModel != null && permissionModel.hasPermission) {
                            RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "accept storage permission.");
                            initRecyclerView();
                        } else {
                            handleStoragePermission(permissionModel);
                        }

                    }
                });
            }

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALL_FILES_ACCESS_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= 30 && getApplicationInfo().targetSdkVersion >= 30) {
                if (Environment.isExternalStorageManager()) {
                    RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "accept storage permission.");
                    initRecyclerView();
                } else {
                    // Denial is routed through the same path as a runtime-permission refusal, with
                    // isForbidRequest as the model leaves it by default.
                    StoragePermissionMgr.StoragePermissionModel permissionModel = new StoragePermissionMgr.StoragePermissionModel();
                    permissionModel.hasPermission = false;
                    handleStoragePermission(permissionModel);
                }
            }
        }
    }

    /**
     * Goes up one directory while below the root; at the root, with no parent, or before the list
     * exists, it cancels the session and closes. Example: from /storage/emulated/0/DCIM one press
     * shows /storage/emulated/0, the next cancels.
     */
    @Override
    public void onBackPressed() {

        if (currentPath != null && filesRecyclerView != null) {
            String parentPath = (new File(currentPath)).getParent();

            if (!currentPath.equals(rootPath)
                    && parentPath != null) {

                currentPath = parentPath;
                loadFileList(true);
            } else {

                RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "user trigger back.");
                FilePickerMgr.instance().callBackForCancel(sessionId);

                super.onBackPressed();
            }

        } else {
            RVLogger.d(FilePickerMgr.BIZ_FILE_PICKER, "user trigger back.");
            FilePickerMgr.instance().callBackForCancel(sessionId);

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_picker_main);

        // Extras are read before initViews because it uses pickOption and the display fields, and
        // the permission check runs last because it may build the list.
        Intent intent = getIntent();
        sessionId = intent.getStringExtra(REQ_SESSION_ID);
        closeAfterCallback = intent.getBooleanExtra(CLOSE_AFTER_CALLBACK, true);
        pickOption = (EPickerOption) intent.getSerializableExtra(PICKER_OPTION);
        displayFileName = intent.getStringExtra(DISPLAY_FILE_NAME);
        displayIconPath = intent.getStringExtra(DISPLAY_ICON_PATH);
        requireWritePermit = intent.getBooleanExtra(REQUIRE_WRITE_PERMIT, false);
        isMainProcess = intent.getBooleanExtra(IS_MAIN_PROCESS, true);
        lpid = intent.getIntExtra(LPID, -1);

        initViews();
        checkStoragePermission();
    }


    /**
     * Target of the handler's finish message and of listeners holding this as FPickerContext.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The dialog is cancellable, and cancelling calls the listener when one is given; the handler
     * passes null, so its dialogs only close.
     */
    @Override
    public void showLoading(final FilePickerLoadingListener loadingListener) {

        showProgressDialog("", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingListener != null) {
                    loadingListener.loadingCanceled();
                }
            }
        });
    }

    @Override
    public void hiddenLoading() {

        dismissProgressDialog();

    }
}
