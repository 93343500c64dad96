/*
 * Runs an identity-document photo screen: the user taps the front or back tile, picks camera or
 * gallery in a popup, and the returned image path is previewed and kept for submission. The click
 * handlers set the shared side field before the popup opens, and onActivityResult later reads that
 * same field to decide which half a result belongs to. So side must be set before any capture
 * starts. Two upload flags gate the submit button, and the presenter receives both stored paths on
 * submit. A config value decides whether the bilingual help icon shows, and each user action sends
 * an analytics event.
 */
package com.cytavel.userbundle.business.certificatephone

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.business.certificatedoublelangphone.CertificateDoubleLangPhotoActivity
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener
import com.cytavel.userbundle.business.certificatephone.contract.CertificateView
import com.cytavel.userbundle.business.certificatephone.image.BitmapSampler
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePresenter
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePresenterImpl
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup
import com.mpaas.mriver.jsapi.R

class CertificatePhotoActivity : BaseBackActivity(), CertificateView, CertificatePresenter.CertificatePresenterView {

    private var presenter: CertificatePresenter? = null

    // 当前操作的面：1=正面，2=反面
    private var side: Int = 0
    /**
     * Both flags must be true for the submit button to be enabled; onImagePicked sets them and the
     * reset methods clear them, and each recomputes the button state right away.
     */
    private var frontUploaded = false
    private var backUploaded = false
    /**
     * Filled by showUserInfo and forwarded to the bilingual screen when the question mark is
     * tapped; they stay empty until showUserInfo runs.
     */
    private var realName = ""
    private var personalId = ""
    /**
     * Paths of the last accepted images, passed as they are to presenter.submit; each is written
     * only when a non-empty path arrives while its side is selected.
     */
    private var frontImagePath = ""
    private var backImagePath = ""

    // 相册选图的请求码
    val PICKER_REQUEST_CODE = 18

    companion object Launcher {

        @JvmStatic
        fun launch(context: Context, bundle: Bundle? = null) {
            // Extras are copied only when a bundle is given, so a null bundle launches the screen
            // without extras.
            context.startActivity(Intent(context, CertificatePhotoActivity::class.java).apply {
                if (bundle != null) {
                    putExtras(bundle)
                }
            })
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        // The activity serves as both view interfaces, and setPresenter runs before start, so the
        // presenter is registered before it begins.
        presenter = CertificatePresenterImpl(this, this)
            .also { setPresenter(it) }
        presenter?.start()

        loadBilingualConfig()
        trackPageView()

        // 加载底部说明图片
        findViewById<ImageView>(R.id.iv_people)?.let {
            ImageLoader2.load(
                "https://resource.example/user_id_card_people.png",
                it
            )
        }
        findViewById<ImageView>(R.id.iv_nation)?.let {
            ImageLoader2.load(
                "https://resource.example/user_id_card_nation.png",
                it
            )
        }

        // 正面点击
        findViewById<RelativeLayout>(R.id.rl_user_certificate_front)
            .setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // side is set before the popup opens because onActivityResult and the popup
                    // title both read it to route the result to the front tile.
                    side = 1
                    showCameraPopup()
                    // Tracking runs after the popup is shown but before any result arrives, so its
                    // visibility checks see the state left by the previous pick.
                    trackFrontUploadClick()
                }
            })

        // 反面点击
        findViewById<RelativeLayout>(R.id.rl_user_certificate_back)
            .setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(v: View) {
                    side = 2
                    showCameraPopup()
                    trackBackUploadClick()
                }
            })

        // 提交
        findViewById<TextView>(R.id.tv_submit)
            .setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // The button is enabled only once both sides are uploaded, and Android does
                    // not deliver clicks to a disabled view, so both flags are true whenever this
                    // runs.
                    presenter?.submit(frontImagePath, backImagePath)
                    trackSubmitClick()
                }
            })

        // 问号：跳转 CertificateDoubleLangPhotoActivity
        findViewById<ImageView>(R.id.iv_user_certificate_back)
            ?.setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(v: View) {
                    trackQuestionMarkClick()
                    val bundle = Bundle().apply {
                        putString("realName", realName)
                        putString("personalId", personalId)
                    }
                    CertificateDoubleLangPhotoActivity.launch(this@CertificatePhotoActivity, bundle)
                }
            })
    }

    override fun getLayoutId() = R.layout.usr_certificate_phone_detail_layout

    override fun getTopBarId() = R.id.top_bar

    override fun useTransparentStatusBar() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result is ignored, including codes 3 and 1001, which act only on
        // RESULT_OK.
        if (resultCode != RESULT_OK) return

        // Only the code 17 and gallery branches can yield a real path; the other branches give an
        // empty string, which goes unused because the check below covers only those two codes.
        val imagePath: String? = when (requestCode) {
            // 相机拍照返回
            17 -> UserBackCameraActivity.getImagePath(data)
            PICKER_REQUEST_CODE -> getImagePathFromIntent(data)
            // 多次失败
            3 -> { showFailedState(); "" }
            1001 -> { finish(); "" }
            else -> ""
        }

        // A null path means no image could be resolved, so the current side goes back to its
        // upload-hint look. An empty path reaches onImagePicked and is dropped there without any
        // change.
        if (requestCode == 17 || requestCode == PICKER_REQUEST_CODE) {
            if (imagePath == null) {
                restoreUploadState()
            } else {
                onImagePicked(imagePath)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page-exit event pairs with the page-view event sent during setup.
        trackPageViewOut()
    }

    override fun showUserInfo(realName: String, personalId: String) {
        this.realName = realName
        this.personalId = personalId

        findViewById<TextView>(R.id.tv_real_name)?.text = realName
        findViewById<TextView>(R.id.tv_personal_id)?.text = personalId
        // The info group is enabled when at least one of the two values is non-empty; it is
        // disabled only when both are empty.
        findViewById<Group>(R.id.group_user_info)?.isEnabled =
            !TextUtils.isEmpty(realName) || !TextUtils.isEmpty(personalId)
    }

    /**
     * Switches the screen into its final failure layout. Hints and modify markers are hidden, and
     * the two side tiles lose their click listeners, so no further capture can start. The only
     * action left is the retry button, which closes the screen.
     */
    override fun showFailedState() {
        findViewById<TextView>(R.id.tv_hint)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_hint_again)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_main_title)?.text = getString(R.string.usr_failed_3_times)
        findViewById<TextView>(R.id.tv_sub_title)?.text =
            getString(R.string.usr_idphoto_errortip_content)
        findViewById<TextView>(R.id.tv_submit)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_submit_again)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_front_desc)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_front_hint)?.visibility = View.GONE
        findViewById<View>(R.id.v_back_modify)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.v_front_modify)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.tv_front_upload_hint)?.visibility = View.GONE
        findViewById<View>(R.id.tv_back_front_upload_hint)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_user_certificate_back)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_user_certificate_front)?.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.rl_user_certificate_back)?.setOnClickListener(null)
        findViewById<TextView>(R.id.tv_submit_again)?.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) { finish() }
        })
    }

    override fun onTakePhotoRequested() {
        // Reopens the popup for whichever side was chosen last; if none was chosen yet, side is
        // still 0 and the popup title is empty.
        showCameraPopup()
    }

    override fun onPopupDismissed() {}

    // region 图片拾取

    private fun onImagePicked(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) return
        // With side 0 neither branch runs, yet the submit state is still recomputed from the
        // unchanged flags.
        when (side) {
            1 -> { frontUploaded = true; frontImagePath = imagePath; showFrontImage(imagePath) }
            2 -> { backUploaded = true; backImagePath = imagePath; showBackImage(imagePath) }
        }
        findViewById<TextView>(R.id.tv_submit)?.isEnabled = frontUploaded && backUploaded
    }

    private fun showFrontImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) return
        // The bitmap comes from BitmapSampler.sample with 800 and 500 rather than a direct decode.
        // The tile's placeholder group is then hidden so the preview and the modify marker take
        // its place.
        val bitmap = BitmapSampler.sample(imagePath, 800, 500)
        findViewById<ImageView>(R.id.iv_front_certificate_preview)?.setImageBitmap(bitmap)
        findViewById<Group>(R.id.group_front_certificate)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_front_certificate_preview)?.visibility = View.VISIBLE
        findViewById<View>(R.id.tv_front_upload_hint)?.visibility = View.GONE
        findViewById<View>(R.id.v_front_modify)?.visibility = View.VISIBLE
    }

    private fun showBackImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) return
        val bitmap = BitmapSampler.sample(imagePath, 800, 500)
        findViewById<ImageView>(R.id.iv_back_certificate_preview)?.setImageBitmap(bitmap)
        findViewById<Group>(R.id.group_back_certificate)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back_certificate_preview)?.visibility = View.VISIBLE
        findViewById<View>(R.id.tv_back_front_upload_hint)?.visibility = View.GONE
        findViewById<View>(R.id.v_back_modify)?.visibility = View.VISIBLE
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            type = "image/*"
        }
        try {
            // If no activity can handle the pick, the exception is printed and no result comes
            // back, so the screen stays as it was.
            startActivityForResult(intent, PICKER_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getImagePathFromIntent(intent: Intent?): String? {
        var imagePath: String? = null
        if (intent == null) return imagePath
        val uri: Uri? = intent.data
        // A file URI already carries the path. For other schemes the first row's _data column is
        // read, and the path stays null when the cursor is null, has no rows or lacks that column.
        if (uri != null && "file" == uri.scheme) {
            imagePath = uri.path
        } else if (uri != null) {
            val cursor = contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val colIdx = cursor.getColumnIndex("_data")
                    if (colIdx != -1) imagePath = cursor.getString(colIdx)
                }
                // The cursor is closed whenever the query returned one, whether or not a row was
                // found.
                cursor.close()
            }
        }
        return imagePath
    }

    private fun restoreUploadState() {
        when (side) {
            1 -> resetFrontViews()
            2 -> resetBackViews()
        }
    }

    // endregion

    // region 弹窗

    private fun showCameraPopup() {
        // A side other than 1 or 2 gives an empty title.
        val title = when (side) {
            1 -> getString(R.string.user_camera_pop_front_tip)
            2 -> getString(R.string.user_camera_pop_back_tip)
            else -> ""
        }

        UserCameraPopup(this)
            .setTitle(title)
            .setUserCameraPopClickListener(object : CameraPopupListener {
                override fun onGalleryClick() { openGallery() }
                override fun onCameraClick() {
                    UserBackCameraActivity.start(this@CertificatePhotoActivity, side)
                }
            })
            .showPopupWindow()
    }

    fun onCameraPopupDismissed() {}

    // endregion

    // region 配置与埋点

    private fun loadBilingualConfig() {
        val config = ConfigCenterManager.getInstance().getConfigItem("Platform")
        // The lookup defaults to false, and the elvis operator also treats a null value as off,
        // which hides the question-mark icon.
        val isHit = config.getValue("user_bilingual_certificate", false) ?: false
        findViewById<ImageView>(R.id.iv_user_certificate_back)?.visibility =
            if (isHit) View.VISIBLE else View.GONE
    }

    private fun trackPageView() {
        PageViewEvent("usr", "usr_upload_ID_photo")
            .apply { UbtTracker.getInstance().track(this) }
    }

    private fun trackPageViewOut() {
        PageViewOutEvent("usr", "usr_upload_ID_photo")
            .apply { UbtTracker.getInstance().track(this) }
    }

    private fun trackFrontUploadClick() {
        // A visible back upload hint, shown by resetBackViews, makes a front tap count as a
        // re-upload. Otherwise a visible front modify marker, shown once a front preview is
        // displayed, counts it as a modification. Only a tile with neither shown counts as a first
        // portrait upload.
        val backTips = findViewById<View>(R.id.tv_back_front_upload_hint)
        if (backTips?.visibility == View.VISIBLE) {
            trackReUpload()
        } else {
            val modify = findViewById<View>(R.id.v_front_modify)
            if (modify?.visibility == View.VISIBLE) {
                trackModifyPhoto()
            } else {
                ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_upload_portrait")
                    .apply { UbtTracker.getInstance().track(this) }
            }
        }
    }

    private fun trackBackUploadClick() {
        // Mirrors the front check with the sides swapped: the front hint decides re-upload, the
        // back modify marker decides modification, and the emblem event is sent otherwise.
        val frontTips = findViewById<View>(R.id.tv_front_upload_hint)
        if (frontTips?.visibility == View.VISIBLE) {
            trackReUpload()
        } else {
            val modify = findViewById<View>(R.id.v_back_modify)
            if (modify?.visibility == View.VISIBLE) {
                trackModifyPhoto()
            } else {
                ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_upload_emblem")
                    .apply { UbtTracker.getInstance().track(this) }
            }
        }
    }

    private fun trackModifyPhoto() {
        ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_modify_photo")
            .apply { UbtTracker.getInstance().track(this) }
    }

    private fun trackReUpload() {
        ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_re_upload")
            .apply { UbtTracker.getInstance().track(this) }
    }

    private fun trackQuestionMarkClick() {
        ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_question_mark")
            .apply { UbtTracker.getInstance().track(this) }
    }

    private fun trackSubmitClick() {
        ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_ID_photo_submit")
            .apply { UbtTracker.getInstance().track(this) }
    }

    // endregion

    // region 重置上传状态

    override fun resetFrontViews() {
        // Returns the front tile to its hint look: the preview stays visible, the upload hint
        // shows and the modify marker hides. The flag is then cleared, so the button recomputed
        // below is always disabled.
        findViewById<Group>(R.id.group_front_certificate)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_front_certificate_preview)?.visibility = View.VISIBLE
        findViewById<View>(R.id.tv_front_upload_hint)?.visibility = View.VISIBLE
        findViewById<View>(R.id.v_front_modify)?.visibility = View.GONE
        frontUploaded = false
        findViewById<TextView>(R.id.tv_submit)?.isEnabled = frontUploaded && backUploaded
    }

    override fun resetBackViews() {
        // Same steps as resetFrontViews for the back tile; clearing backUploaded likewise always
        // leaves submit disabled.
        findViewById<Group>(R.id.group_back_certificate)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back_certificate_preview)?.visibility = View.VISIBLE
        findViewById<View>(R.id.tv_back_front_upload_hint)?.visibility = View.VISIBLE
        findViewById<View>(R.id.v_back_modify)?.visibility = View.GONE
        backUploaded = false
        findViewById<TextView>(R.id.tv_submit)?.isEnabled = frontUploaded && backUploaded
    }

    // endregion
}
