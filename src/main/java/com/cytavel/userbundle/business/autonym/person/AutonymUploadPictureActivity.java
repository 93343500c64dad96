/*
 * This screen takes a front photo and a hand-held photo for verification without an ID card. It
 * carries the name, card number and country entered on the previous step. The
 * PictureUploadPresenter picks the images and gets their results through onActivityResult. It
 * reports each image back as a key plus a bitmap, toggles the placeholders and the confirm button,
 * and reports errors through showErrorDialog. On confirm, the stored keys and the carried data go
 * back to the presenter's submit. The screen registers with AutonymActivityManager, and back
 * actions go to presenter.cancel.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.person.presenter.PictureUploadPresenter;
import com.cytavel.userbundle.business.autonym.person.presenter.PictureUploadPresenterImpl;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mpaas.mriver.jsapi.R;

import java.util.Calendar;

public class AutonymUploadPictureActivity extends BaseBackActivity
        implements PictureUploadPresenter.PictureUploadView{
    @BindView(10776)
    TextView confirmTvView;
    @BindView(10614)
    TextView addFrontTv;
    @BindView(10616)
    TextView addHandTv;
    @BindView(10613)
    ImageView addFrontImgView;
    @BindView(10615)
    ImageView addHandImgView;
    @BindView(14700)
    RoundedImageView frontImgVeiw;
    @BindView(14701)
    RoundedImageView handImgView;
    @BindView(14628)
    RoundedImageView passportIv;
    @BindView(11949)
    RoundedImageView frontpageIv;

    private String cardIdNumber;
    private String userName;
    private String countryName;
    private String callbackKey;
    private int openType;
    private String desUrl;
    private String source;

    private PictureUploadPresenter presenter;

    /**
     * These stay null until the presenter calls setFrontImage or setHandImage, and they are passed
     * to submit as they are.
     */
    private String frontImageKey;
    private String handImageKey;

    public static void launch(Context context, String userName, String cardIdNumber, String countryName, int openType) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", userName);
        intent.putExtra("cardId", cardIdNumber);
        intent.putExtra("country", countryName);
        intent.putExtra("openType", openType);
        context.startActivity(intent);
    }

    public static void launchWithDesUrl(Context context, String userName, String cardIdNumber, String countryName, int openType, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", userName);
        intent.putExtra("cardId", cardIdNumber);
        intent.putExtra("country", countryName);
        intent.putExtra("openType", openType);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * No openType extra is put here, so getExtendValue reads the default 0.
     */
    public static void launchWithCallback(Context context, String userName, String cardIdNumber, String countryName, String callbackKey) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", userName);
        intent.putExtra("cardId", cardIdNumber);
        intent.putExtra("country", countryName);
        intent.putExtra("callbackKey", callbackKey);
        context.startActivity(intent);
    }

    public static void launchWithCallbackAndSource(Context context, String userName, String cardIdNumber, String countryName, String callbackKey, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", userName);
        intent.putExtra("cardId", cardIdNumber);
        intent.putExtra("country", countryName);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * These fill the two example views with sample pictures loaded from remote images.
     */
    private void loadSampleImages(){
        ImageLoader2 imageLoader = ImageLoader2.INSTANCE;
        imageLoader.load("https://cdn.example/pic_indentify_passport.webp", passportIv);
        imageLoader.load("https://cdn.example/pic_identify_frontpage.webp", frontpageIv);
    }

    /**
     * Because lastClickTime starts at 0, the first tap always passes the check.
     */
    private long lastClickTime = 0;
    public static final int CLICK_INTERVAL_MS = 500;
    // 是否是连续0.5秒内重复点击
    private boolean isDoubleClick() {
        // For example, an accepted tap at time t followed by one at t+300 gives 300, which is not
        // above 500, so that tap is rejected and lastClickTime stays at t. A tap at t+600 then
        // passes, because the window counts from the last accepted tap.
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = time;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Views are bound before anything else so that the image views and confirmTvView are non-null
     * by the time the sample images load and the listener is attached.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        AutonymActivityManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("name");
        cardIdNumber = intent.getStringExtra("cardId");
        countryName = intent.getStringExtra("country");
        callbackKey = intent.getStringExtra("callbackKey");
        // openType is 0 when the screen was opened through the callback launchers.
        openType = intent.getIntExtra("openType", 0);
        desUrl = intent.getStringExtra("desUrl");
        source = intent.getStringExtra("source");

        // The presenter gets only the routing extras. The person data and the image keys are
        // passed later in submit.
        presenter = new PictureUploadPresenterImpl(this, this, callbackKey, openType, desUrl, source);
        setPresenter(presenter);
        loadSampleImages();

        // The confirm button uses NoDoubleClickListener, while the two image taps use
        // isDoubleClick.
        confirmTvView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();

                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_click_nonIdCard_certification");
                UbtTracker.getInstance().track(event);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 2131493641;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void setFrontImage(String imageKey, Bitmap bitmap) {
        frontImgVeiw.setImageBitmap(bitmap);
        // The key, not the bitmap, is what submit sends, so a key and its displayed image are set
        // together.
        frontImageKey = imageKey;
    }

    @Override
    public void setHandImage(String imageKey, Bitmap bitmap) {
        handImgView.setImageBitmap(bitmap);
        handImageKey = imageKey;
    }

    @Override
    public void setFrontViewVisible(boolean isVisible) {
        // GONE rather than INVISIBLE lets the placeholder stop taking layout space once an image
        // is shown.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        addFrontImgView.setVisibility(visible);
        addFrontTv.setVisibility(visible);
    }

    @Override
    public void setHandViewVisible(boolean isVisible) {
        int visible = isVisible ? View.VISIBLE : View.GONE;
        addHandImgView.setVisibility(visible);
        addHandTv.setVisibility(visible);
    }

    @Override
    public void setConfirmEnabled(boolean isEnabled) {
        confirmTvView.setEnabled(isEnabled);
    }

    @Override
    public void showErrorDialog(String errorMsg){
        // A null or empty message shows no dialog at all.
        if(TextUtils.isEmpty(errorMsg))
            return;
        HMUIDialogHelper.Builder04 builder = new HMUIDialogHelper.Builder04(this).setMessage(errorMsg);
        IDialogContentProvider.DialogConfig dialogConfig = new IDialogContentProvider.DialogConfig();
        dialogConfig.setTitle(getString(2131823364));
        dialogConfig.setButtonType(0);
        dialogConfig.setCloseListener(new View.OnClickListener() {

            // Each dialog's close listener has its own guard, so repeat taps on close are dropped
            // after the first one.
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismissDialog(v);
            }
        });
        builder.setButton(dialogConfig);
        ProviderDialog dialog = builder.build();
        // The dialog can also be dismissed by tapping outside it or pressing back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void submit() {
        // None of the launchers above put this extra, so through them it is false.
        boolean isCertStatus = getIntent().getBooleanExtra("isCertStatus", false);
        presenter.submit(userName, cardIdNumber, countryName, frontImageKey, handImageKey, isCertStatus);
    }

    @Override
    public void finish() {
        super.finish();
        // This drops the entry under the same simple class name that addActivity stored.
        AutonymActivityManager.getInstance().removeActivity(AutonymUploadPictureActivity.class.getSimpleName());
    }

    @Override
    protected void onBackClick() {
        presenter.cancel();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the presenter, because the presenter starts the image picking
        // and reads what comes back.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.cancel();
    }

    @OnClick(14700)
    public void onFrontCarNoClick() {
        // Tapping the front preview opens the picker only when the tap is not within 500 ms of the
        // last accepted tap.
        if(!isDoubleClick())
            presenter.chooseFrontImage();
    }

    @OnClick(14701)
    public void onHandCarNoClick() {
        if(!isDoubleClick())
            presenter.chooseHandImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with the page-out event in onPause, both under the same page key.
        PageViewEvent event = new PageViewEvent("usr", "usr_upload_nonIdCard_photo");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageViewOutEvent event = new PageViewOutEvent("usr", "usr_upload_nonIdCard_photo");
        UbtTracker.getInstance().track(event);
    }
}
