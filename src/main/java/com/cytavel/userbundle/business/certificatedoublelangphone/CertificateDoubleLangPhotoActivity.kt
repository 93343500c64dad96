/*
 * Collects two identity-document photos (a portrait side and an emblem side) together with the
 * passed-in name and ID number, and hands their paths to a presenter for upload and confirmation.
 * A tap on either upload area records which side is active in currentSide and opens a
 * camera/gallery popup. The result comes back through onActivityResult, which stores the path for
 * that side and enables submit only once both sides are set. The presenter then calls back into
 * showIdPhotoResult, showFailedState or onConfirmSuccess, each of which rewires the buttons and,
 * for the last two, can end the page with RESULT_OK. Page enter and exit and each button tap are
 * reported to UbtTracker.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificateDoubleLangPhotoPresenter
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificateDoubleLangPhotoPresenter.CertificateDoubleLangPhotoView
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.DoubleLangPhonePresenter
import com.cytavel.userbundle.business.certificatephone.UserBackCameraActivity
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener
import com.cytavel.userbundle.business.certificatephone.contract.CertificateView
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.image.BitmapSampler
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup
import com.mpaas.mriver.jsapi.R

class CertificateDoubleLangPhotoActivity : BaseBackActivity(), CertificateDoubleLangPhotoView, CertificateView {
    /**
     * Request code for the gallery pick, kept distinct from the camera's 17 so onActivityResult
     * can tell the two sources apart.
     */
    private val pickRequestCode = 18
    private var presenter: CertificateDoubleLangPhotoPresenter? = null
    private var frontSelected = false
    private var backSelected = false

    /**
     * Side that a returning photo belongs to: 1 is the portrait side, 2 the emblem side, 0 means
     * no upload area has been tapped yet. It is set before the popup opens and read again when the
     * result arrives.
     */
    private var currentSide = 0

    private var realName = ""
    private var personalId = ""

    private var frontImagePath = ""
    private var backImagePath = ""

    companion object {
        const val REAL_NAME_KEY = "realName"
        const val PERSONAL_ID_KEY = "personalId"
        const val REQUEST_CODE_START = 1001

        @JvmStatic
        fun launch(context: Activity, paramBundle: Bundle? = null) {
            context.startActivityForResult(Intent(context, CertificateDoubleLangPhotoActivity::class.java).apply {
                paramBundle?.let { putExtras(it) }
            }, REQUEST_CODE_START)
        }
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    override fun getLayoutId(): Int {
        // layout resource of this page
        return 2131493645
    }

    override fun getExtendValue() {
        super.getExtendValue()

        trackPageEnter()
        // The activity is passed twice because it serves as both view interfaces the presenter
        // reports to; the instance is kept locally for uploadPhotos and confirmPhotoIds and also
        // handed to the base class.
        val photoPresenter = DoubleLangPhonePresenter(this, this)
        presenter = photoPresenter
        setPresenter(photoPresenter)
        // A missing extra becomes an empty string, so the text views show nothing rather than
        // null.
        realName = intent.getStringExtra(REAL_NAME_KEY).orEmpty()
        personalId = intent.getStringExtra(PERSONAL_ID_KEY).orEmpty()
        bindUserInfo()
        //load
        findViewById<ImageView>(R.id.iv_user_face_sample)?.let {
            ImageLoader2.load("https://resource.example/user_id_card_people.png", it)
        }

        findViewById<ImageView>(R.id.iv_user_nation_sample)?.let {
            ImageLoader2.load("https://resource.example/user_id_card_nation.png", it)
        }
        // Each upload area first records its side, because showCameraPopup picks its title from
        // currentSide and the later result is filed under it.
        findViewById<RelativeLayout>(R.id.rl_face).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                currentSide = 1
                showCameraPopup()
                trackFrontUploadClick()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_nation).setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                currentSide = 2
                showCameraPopup()
                trackBackUploadClick()
            }
        })

        findViewById<TextView>(com.cytavel.userbundle.R.id.tv_user_submit)
            .setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // Passes both stored paths as they are; the button is only enabled while both
                    // sides are marked selected.
                    presenter?.uploadPhotos(frontImagePath, backImagePath)
                    trackSubmitClick()
                }
            })
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    fun onReserved() {}

    /**
     * A request from the presenter reopens the popup for whichever side was last tapped.
     */
    override fun onTakePhotoRequested() {
        showCameraPopup()
    }

    override fun onPopupDismissed() {}

    /** The photos are confirmed: the photo page that opened this one closes on RESULT_OK. */
    override fun onConfirmSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showIdPhotoResult(result: UserCertificatePhotoIdResult?) {
        // Swaps submit for retry and removes the upload-area listeners, so the photos can no
        // longer be changed while the recognised result awaits confirmation.
        findViewById<TextView>(com.cytavel.userbundle.R.id.tv_user_submit)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_retry_submit)?.visibility = View.VISIBLE

        findViewById<View>(R.id.container_mask_nation)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.container_mask_face)?.visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rl_face)?.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.rl_nation)?.setOnClickListener(null)
        // The retry button captures this result and sends the same object back to the presenter
        // each time it is tapped.
        findViewById<TextView>(R.id.tv_retry_submit)?.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter?.confirmPhotoIds(result)
            }

        })
    }

    /**
     * Replaces the status text with the failure message and offers only the manual route; the
     * photo areas stop responding to taps.
     */
    override fun showFailedState() {
        findViewById<TextView>(R.id.tv_verify_state)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_verify_fail_hint)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_verify_fail_title)?.text = getString(R.string.user_verify_type_fail)
        findViewById<TextView>(R.id.tv_verify_fail_desc)?.text =
            getString(R.string.user_verify_feel_sorry_and_you_can_resubmit)

        findViewById<TextView>(com.cytavel.userbundle.R.id.tv_user_submit)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_retry_submit)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_go_to_manual)?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tress_tips)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.cl_show_nation_tips)?.visibility = View.GONE

        findViewById<View>(R.id.container_mask_nation)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.container_mask_face)?.visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rl_face)?.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.rl_nation)?.setOnClickListener(null)
        // The manual route finishes with RESULT_OK, the same code the success path returns.
        findViewById<TextView>(R.id.tv_go_to_manual)?.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(v: View) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or picker leaves the current photo and selection flags untouched.
        if (resultCode != Activity.RESULT_OK) return
        val path = when (requestCode) {
            // photo taken with UserBackCameraActivity
            17 -> UserBackCameraActivity.getImagePath(data)
            getPickRequestCode() -> resolveImagePath(data)
            else -> ""
        }
        // Only the camera and gallery codes are handled. A null path clears the active side so the
        // user must pick again. An empty path is ignored by onImageSelected and leaves the side as
        // it was.
        if (requestCode == 17 || requestCode == getPickRequestCode()) {
            if (path == null) {
                resetCurrentSide()
            } else {
                onImageSelected(path)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageExit()
    }

    /**
     * Exposes the gallery request code so result matching uses the same value that openGallery
     * sent.
     */
    fun getPickRequestCode(): Int {
        return pickRequestCode
    }


    private fun bindUserInfo() {
        findViewById<TextView>(R.id.tv_user_name)?.text = realName
        findViewById<TextView>(R.id.tv_user_id)?.text = personalId
        // The info group is enabled when either the name or the ID is non-empty, and disabled only
        // when both are empty.
        findViewById<Group>(R.id.group_input_info)?.isEnabled =
            !TextUtils.isEmpty(realName) || !TextUtils.isEmpty(personalId)
    }

    private fun showCameraPopup() {
        // Side 0 gives an empty popup title.
        val alertTitle = when (currentSide) {
            1 -> getString(R.string.user_camera_pop_front_tip)
            2 -> getString(R.string.user_camera_pop_back_tip)
            else -> ""
        }
        UserCameraPopup(this)
            .setTitle(alertTitle)
            .setUserCameraPopClickListener(object : CameraPopupListener {
                override fun onGalleryClick() {
                    openGallery()
                }

                override fun onCameraClick() {
                    // The camera screen receives the side number and reports back under request
                    // code 17.
                    UserBackCameraActivity.start(this@CertificateDoubleLangPhotoActivity, currentSide)
                }
            })
            .showPopupWindow()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        intent.type = "image/*"
        // If no app can handle the pick intent the exception is only logged, so no result arrives
        // and the page stays as it was.
        try {
            startActivityForResult(intent, pickRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A file-scheme URI yields its path directly. Any other URI is queried and the DATA column of
     * the first row is read. The result is null when there is no intent, no URI, no row or no such
     * column.
     */
    private fun resolveImagePath(data: Intent?): String? {
        var path: String? = null
        var cursor: Cursor? = null
        if (data != null) {
            val uri = data.data
            if (uri != null && ContentResolver.SCHEME_FILE == uri.scheme) {
                path = uri.path
            } else if (uri != null) {
                cursor = contentResolver.query(uri, null, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (-1 != columnIndex) {
                            path = cursor.getString(columnIndex)
                        }
                    }
                    cursor.close()
                }
            }
        }
        return path
    }

    /**
     * Stores the path under the active side, shows its preview, and recomputes submit from both
     * flags. For example, after a portrait only, it reads true && false, so submit stays disabled.
     */
    private fun onImageSelected(path: String) {
        if (TextUtils.isEmpty(path)) return

        when (currentSide) {
            1 -> {
                frontSelected = true
                frontImagePath = path
                showFrontImage(path)
            }

            2 -> {
                backSelected = true
                backImagePath = path
                showBackImage(path)
            }
        }

        findViewById<TextView>(com.cytavel.userbundle.R.id.tv_user_submit)
            ?.let { it.isEnabled = frontSelected && backSelected }
    }

    /**
     * Shows the empty upload prompt again for the active side and clears its flag, which disables
     * submit. The stored path for that side is left unchanged.
     */
    private fun resetCurrentSide() {
        when (currentSide) {
            1 -> {
                resetFrontViews()
            }

            2 -> {
                resetBackPhotoViews()
            }
        }
    }

    private fun resetBackPhotoViews() {
        findViewById<Group>(R.id.group_nation)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_user_nation)?.visibility = View.GONE
        findViewById<View>(R.id.container_mask_nation)?.visibility = View.GONE
        backSelected = false
        findViewById<TextView>(com.cytavel.userbundle.R.id.tv_user_submit)?.isEnabled = frontSelected && backSelected
    }

    private fun resetFrontViews() {
        findViewById<Group>(R.id.group_face)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_user_face)?.visibility = View.GONE
        findViewById<View>(R.id.container_mask_face)?.visibility = View.GONE
        frontSelected = false
        findViewById<TextView>(com.cytavel.userbundle.R.id.tv_user_submit)?.isEnabled = frontSelected && backSelected
    }

    private fun showFrontImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) return
        // The preview is decoded through BitmapSampler with 800 and 500 as its size arguments. A
        // null bitmap clears the image view, but the placeholder group is still hidden and the
        // mask shown.
        val bitmap: Bitmap? = BitmapSampler.sample(imagePath, 800, 500)
        findViewById<ImageView>(R.id.iv_user_face)?.setImageBitmap(bitmap)
        findViewById<Group>(R.id.group_face)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_user_face)?.visibility = View.VISIBLE
        // The visible mask marks this side as holding a photo; trackFrontUploadClick reads it to
        // choose between upload and modify events.
        findViewById<View>(R.id.container_mask_face)?.visibility = View.VISIBLE
    }

    private fun showBackImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) return
        val bitmap: Bitmap? = BitmapSampler.sample(imagePath, 800, 500)
        findViewById<ImageView>(R.id.iv_user_nation)?.setImageBitmap(bitmap)
        findViewById<Group>(R.id.group_nation)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_user_nation)?.visibility = View.VISIBLE
        // The emblem side's mask plays the same role for trackBackUploadClick.
        findViewById<View>(R.id.container_mask_nation)?.visibility = View.VISIBLE
    }

    /**
     * Paired with trackPageExit in onDestroy, both under the same module and page names.
     */
    private fun trackPageEnter() {
        val enterEvent = PageViewEvent("usr", "usr_dual_documents")
        UbtTracker.getInstance().track(enterEvent)
    }

    private fun trackPageExit() {
        val exitEvent = PageViewOutEvent("usr", "usr_dual_documents")
        UbtTracker.getInstance().track(exitEvent)
    }

    private fun trackFrontUploadClick() {
        val maskView = findViewById<View>(R.id.container_mask_face)
        // This check runs after currentSide is set but before any new photo arrives, so it
        // reflects the state before the tap. A GONE mask means no portrait yet and logs an upload
        // event. A visible or invisible mask, or a missing view, logs a modify event instead.
        if (maskView != null && maskView.visibility == View.GONE) {
            val clickEvent = ClickButtonEvent("usr", "usr_dual_documents", "usr_upload_portrait_dual_documents")
            UbtTracker.getInstance().track(clickEvent)
        } else {
            trackModifyClick()
        }
    }

    private fun trackBackUploadClick() {
        val maskView = findViewById<View>(R.id.container_mask_nation)
        // The same rule applied to the emblem-side mask.
        if (maskView != null && maskView.visibility == View.GONE) {
            val clickEvent = ClickButtonEvent("usr", "usr_dual_documents", "usr_upload_emblem_dual_documents")
            UbtTracker.getInstance().track(clickEvent)
        } else {
            trackModifyClick()
        }
    }

    private fun trackSubmitClick() {
        val clickEvent = ClickButtonEvent("usr", "usr_dual_documents", "usr_dual_documents_submit")
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * Shared by both upload areas when a side already shows a photo, so the event does not record
     * which side was changed.
     */
    private fun trackModifyClick() {
        val clickEvent = ClickButtonEvent("usr", "usr_dual_documents", "usr_modify_dual_documents")
        UbtTracker.getInstance().track(clickEvent)
    }
}
