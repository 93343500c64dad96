/*
 * Shows a shareable medal card, either a timeline of the user's medals or a single medal, and
 * shares a snapshot of it to a chosen target. onCreate hides the status bar, registers
 * MedalShareHelper as a lifecycle observer, builds the row of share buttons and then reads the
 * MedalShareUserInfo extra, whose shareType picks which card is shown and bound. After the first
 * layout pass, the card and the QR code view are scaled so the card spans two thirds of the screen
 * width. A share button tap draws the visible card plus the QR code into one bitmap and caches it
 * in shareBitmap. It then either saves the bitmap or hands it to the helper with the tapped
 * platform type.
 */
package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.throttle.ViewUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.util.DateFormatUtil2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.publicbundle.utils.DirectoryUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.cytavel.userbundle.business.medal.util.MedalShareSaver
import com.cytavel.userbundle.business.medal.view.MedalQrCodeView
import com.cytavel.userbundle.business.medal.view.MedalShareListView
import com.cytavel.userbundle.business.medal.view.MedalShareSingleView
import com.cytavel.userbundle.utils.UserLoginUtils
import org.jetbrains.anko.startActivity
import java.util.Date

class MedalShareActivity : BaseActivity() {
    /**
     * Set once in loadUserInfo; its shareType chooses both which card is bound and which view
     * captureAndShare snapshots.
     */
    private var shareUserInfo: MedalShareUserInfo? = null
    /**
     * Becomes true after the first completed capture; captureAndShare then returns at once, so
     * every later tap reuses the same cached bitmap.
     */
    private var shareImageReady: Boolean = false
    private var shareBitmap: Bitmap? = null
    /**
     * Type code for the save-picture button, kept apart from the platform codes 1 to 5 so the
     * click handler and trackShare can tell saving from sharing.
     */
    private val PIC_SHARE_TYPE: Int = 10000

    /**
     * Registered as a lifecycle observer in onCreate; it stores the compressed snapshot and sends
     * it to a platform by type.
     */
    private val shareHelper by lazy { MedalShareHelper(this) }
    /**
     * Used only by the list card: loadShareList fills shareList, which onMedalListChanged
     * observes.
     */
    private val viewModel by lazy { MedalShareViewModel() }
    private val inflater by lazy { LayoutInflater.from(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
        lifecycle.addObserver(shareHelper)
        addShareItems()
        bindClickListeners()
        // Runs after the share row is built; it binds the card and, for the list type, starts the
        // data load.
        loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar state set up in onCreate.
        ImmersionBar.with(this).destroy()
    }

    private fun loadUserInfo() {
        // The extra is put by start under EXTRA_USER_INFO as a Serializable.
        shareUserInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as MedalShareUserInfo
        shareUserInfo?.let { userInfo ->
            // 分享类型：0 勋章列表，1 单个勋章
            when (userInfo.shareType) {
                0 -> {
                    ViewUtils2.visible(findViewById<MedalShareListView>(R.id.groupMedalShare))
                    bindListUserInfo(findViewById(R.id.groupMedalShare), userInfo)
                    // The observer is attached before loadShareList is called, so the loaded list
                    // reaches onMedalListChanged.
                    viewModel.shareList.observe(this@MedalShareActivity, Observer { onMedalListChanged(it) })
                    // post defers the sizing until after the card has been laid out, because
                    // adjustListLayout divides by measured widths, which are 0 before the first
                    // measure.
                    findViewById<CardView>(R.id.card_medal_share).post { adjustListLayout() }
                    viewModel.loadShareList()
                }
                1 -> {
                    ViewUtils2.visible(findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle))
                    bindSingleUserInfo(findViewById(R.id.viewMedalShareSingle), userInfo)
                    // Deferred for the same reason as the list case: adjustSingleLayout needs the
                    // measured size of the single view.
                    findViewById<CardView>(R.id.card_medal_share).post { adjustSingleLayout() }
                }
                else -> Unit
            }
        }
    }

    private fun adjustListLayout() {
        if (findViewById<CardView>(R.id.card_medal_share) == null || findViewById<CardView>(R.id.card_medal_share) == null) return
        val cardShareParams: RelativeLayout.LayoutParams = findViewById<CardView>(R.id.card_medal_share).layoutParams as RelativeLayout.LayoutParams
        // The card is two thirds of the screen width; for example, a 1080 px wide screen gives a
        // 720 px card, and a list view measured at 1080 px then gets a scale factor of about
        // 0.667.
        val cardWidth = DensityUtils.getScreenWidth(this@MedalShareActivity) * (2 / 3f)
        cardShareParams.width = cardWidth.toInt()
        cardShareParams.height = (0.64467764f * DensityUtils.getScreenHeight(this@MedalShareActivity)).toInt()
        findViewById<CardView>(R.id.card_medal_share).layoutParams = cardShareParams

        val scaleFactor: Float = cardWidth / findViewById<MedalShareListView>(R.id.groupMedalShare).measuredWidth
        // A top-left pivot keeps the scaled list anchored to the card's top-left corner instead of
        // shrinking toward its centre.
        findViewById<MedalShareListView>(R.id.groupMedalShare).pivotX = 0f
        findViewById<MedalShareListView>(R.id.groupMedalShare).pivotY = 0f
        findViewById<MedalShareListView>(R.id.groupMedalShare).scaleX = scaleFactor
        findViewById<MedalShareListView>(R.id.groupMedalShare).scaleY = scaleFactor

        // The QR view is scaled to the same card width but pivots on its bottom-left corner, so
        // its bottom edge stays in place.
        val qrCodeScaleFactor: Float = cardWidth / findViewById<MedalQrCodeView>(R.id.medal_share_qr_code).measuredWidth
        findViewById<MedalQrCodeView>(R.id.medal_share_qr_code).run {
            pivotX = 0f
            pivotY = measuredHeight.toFloat()
            scaleX = qrCodeScaleFactor
            scaleY = qrCodeScaleFactor
        }
    }

    private fun adjustSingleLayout() {
        if (findViewById<CardView>(R.id.card_medal_share) == null || findViewById<CardView>(R.id.card_medal_share) == null) return
        val cardShareParams: RelativeLayout.LayoutParams = findViewById<CardView>(R.id.card_medal_share).layoutParams as RelativeLayout.LayoutParams
        val cardWidth = DensityUtils.getScreenWidth(this@MedalShareActivity) * (2 / 3f)
        val scaleFactor: Float = cardWidth / findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).measuredWidth
        cardShareParams.width = cardWidth.toInt()
        // The card height follows the single view: its measured height times the same scale. A
        // 1080×1440 view on a 1080 px wide screen yields a 720×960 card.
        cardShareParams.height = (scaleFactor * findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).measuredHeight).toInt()
        findViewById<CardView>(R.id.card_medal_share).layoutParams = cardShareParams

        // Same value as scaleFactor above; the view is scaled from its top-left corner so its
        // scaled edges line up with the resized card.
        val scaleFactorWidth: Float = cardWidth / findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).measuredWidth
        findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).pivotX = 0f
        findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).pivotY = 0f
        findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).scaleX = scaleFactorWidth
        findViewById<MedalShareSingleView>(R.id.viewMedalShareSingle).scaleY = scaleFactorWidth

        val qrCodeScaleFactor: Float = cardWidth / findViewById<MedalQrCodeView>(R.id.medal_share_qr_code).measuredWidth
        findViewById<MedalQrCodeView>(R.id.medal_share_qr_code).run {
            pivotX = 0f
            pivotY = measuredHeight.toFloat()
            scaleX = qrCodeScaleFactor
            scaleY = qrCodeScaleFactor
        }
    }


    /**
     * Buttons appear in call order; the type passed with each one is what trackShare and the click
     * handler dispatch on.
     */
    private fun addShareItems() {
        addShareItem(R.drawable.user_icon_medal_share_pic, "下载图片", PIC_SHARE_TYPE)
        addShareItem(R.drawable.user_icon_medal_share_wx_session, "微信", 1)
        addShareItem(R.drawable.user_icon_medal_share_wx_timeline, "朋友圈", 2)
        addShareItem(R.drawable.user_icon_medal_share_qq, "QQ", 3)
        addShareItem(R.drawable.user_icon_medal_share_qq_zone, "QQ空间", 4)
        addShareItem(R.drawable.user_icon_medal_share_weibo, "微博", 5)
    }

    private fun addShareItem(iconResId: Int, title: String, type: Int) {
        // Inflated without a parent, so the item's root layout attributes are not applied and
        // flShareItems gives it default layout params when it is added.
        val shareItem = inflater.inflate(R.layout.user_layout_medal_share_item, null)
        shareItem.findViewById<ImageView>(R.id.ivShareIcon).setImageResource(iconResId)
        shareItem.findViewById<TextView>(R.id.tvShareTitle).text = title
        shareItem.setOnClickListener {
            ViewUtils2.throttle(1000L) {
                trackShare(type)
                // finish only schedules the close; the capture and share below still run in this
                // click.
                finish()
                // 分享的是截图
                shareUserInfo?.let { userInfo ->
                    when (userInfo.shareType) {
                        // shareType 0 captures the list view and 1 the single view; any other type
                        // captures nothing, so shareBitmap stays null and the check below skips
                        // sharing.
                        0 -> captureAndShare(findViewById(R.id.groupMedalShare), 0)
                        1 -> captureAndShare(findViewById(R.id.viewMedalShareSingle), 1)
                    }
                }

                // Both are set only by a capture that completed, so if captureAndShare failed,
                // nothing is saved or shared.
                if (shareBitmap != null && shareImageReady) {
                    if (type == PIC_SHARE_TYPE) {
                        // A success toast is shown from the saver's callback.
                        MedalShareSaver.save(this@MedalShareActivity, shareBitmap) {
                            HMUIToast.toast(this@MedalShareActivity, getString(R.string.user_medal_share_pic_service_save_success))
                        }
                    } else {
                        shareBitmap?.let { shareHelper.shareToPlatform(it, type) }
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.flShareItems).addView(shareItem)
    }

    /**
     * Maps the button type to an event name for the click event; an unknown type sends an empty
     * name.
     */
    private fun trackShare(type: Int) {
        val currentType = when (type) {
            PIC_SHARE_TYPE -> "medal_share_Pic"
            1 -> "medal_share_wx"
            2 -> "medal_share_pyq"
            3 -> "medal_share_qq"
            4 -> "medal_share_qqkj"
            5 -> "medal_share_wb"
            else -> ""
        }
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "APP_my_medal", currentType))
    }

    /**
     * 绑定列表勋章分享的用户信息
     */
    private fun bindListUserInfo(view: View, userInfo: MedalShareUserInfo) {
        val tvMedalCount = view.findViewById<TextView>(R.id.tvMedalCount)
        val tvRanking = view.findViewById<TextView>(R.id.tvRanking)
        val tvRankingSuffix = view.findViewById<TextView>(R.id.tvRankingSuffix)
        val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
        val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)

        tvMedalCount.text = userInfo.medalNum.toString()
        // Ranks above 999 show as "999+" so the text stays short, for example "1500" becomes
        // "999+". A null or empty rank leaves the layout's default text.
        if (!userInfo.rank.isNullOrEmpty()) {
            tvRanking.text = if (userInfo.rank!!.toInt() > 999) {
                "999+"
            } else {
                userInfo.rank
            }
        }
        // The city suffix comes from the current location; with no known city, the layout's
        // default suffix stays.
        val cityName = LocationManager.getInstance().cityName
        if (!TextUtils.isEmpty(cityName)) {
            tvRankingSuffix.text = getString(R.string.user_medal_share_city, cityName)
        }
        tvUserName.text = userInfo.nickName
        // The avatar loads only when a URL is present; the sex-based icon serves as both
        // placeholder and error image, so a failed load still shows a default.
        if (userInfo.headImageUrl != null) {
            val placeHolderResId: Int = UserLoginUtils.getIconResByType(userInfo.sex)
            val imageRequest = ImageRequest.Builder(userInfo.headImageUrl)
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .withPlaceholderRes(placeHolderResId)
                    .withErrorRes(placeHolderResId)
                    .build()
            ImageLoader2.load(imageRequest, ivAvatar)
        }
    }

    /**
     * 绑定单个勋章分享的用户信息
     */
    private fun bindSingleUserInfo(view: View, userInfo: MedalShareUserInfo) {
        val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
        // On the single card, tvRanking holds the title built from singleRank and medalName.
        val tvMedalRankTitle = view.findViewById<TextView>(R.id.tvRanking)
        val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)
        val ivMedal = view.findViewById<ImageView>(R.id.ivMedal)

        tvUserName.text = userInfo.nickName
        if (userInfo.headImageUrl != null) {
            val placeHolderResId: Int = UserLoginUtils.getIconResByType(userInfo.sex)
            val imageRequest = ImageRequest.Builder(userInfo.headImageUrl)
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .withPlaceholderRes(placeHolderResId)
                    .withErrorRes(placeHolderResId)
                    .build()
            ImageLoader2.load(imageRequest, ivAvatar)
        }
        // The medal image loads only when medalUrl is not null.
        userInfo.medalUrl?.let { ImageLoader2.load(it, ivMedal) }
        tvMedalRankTitle.text = resources.getString(R.string.user_medal_share_title, userInfo.singleRank, userInfo.medalName)
    }


    /**
     * Builds one timeline row per medal in list order. The first row hides its top connector line
     * and the last hides its bottom one, so a one-item list hides both.
     */
    private fun onMedalListChanged(shareList: ArrayList<MedalShareListItem>?) {
        shareList?.apply {
            val groupMedalInfo = findViewById<MedalShareListView>(R.id.groupMedalShare)
                    .findViewById<LinearLayout>(R.id.medalInfoContainer)
            // For an empty list, 0..size - 1 is an empty range, so no rows are added.
            for (index in 0..size - 1) {
                val medalInfo = get(index)
                val medalItem = inflater.inflate(R.layout.user_simple_layout_medal_info_item, null)
                if (index == 0) {
                    medalItem.findViewById<View>(R.id.tvTopLine).visibility = View.INVISIBLE
                }
                if (index == size - 1) {
                    medalItem.findViewById<View>(R.id.tvBottomLine).visibility = View.INVISIBLE
                }
                // medalDate is read as epoch milliseconds, since Date(Long) takes milliseconds;
                // the year and the month-day go into separate text views.
                medalItem.findViewById<TextView>(R.id.tvYear).text = DateFormatUtil2.format(Date(medalInfo.medalDate.toLong()), "yyyy年")
                medalItem.findViewById<TextView>(R.id.tvMonthDay).text = DateFormatUtil2.format(Date(medalInfo.medalDate.toLong()), "MM月dd日")
                Glide.with(this@MedalShareActivity)
                        .load(medalInfo.medalIcon)
                        .into(medalItem.findViewById<ImageView>(R.id.ivMedal))
                medalItem.findViewById<TextView>(R.id.tvMedalName).text = medalInfo.medalName
                medalItem.findViewById<TextView>(R.id.tvRankTitle).text = getString(R.string.user_medal_share_rank_title, medalInfo.medalRank)
                medalItem.findViewById<TextView>(R.id.tvDesc).text = medalInfo.shareDesc
                // Rows are appended without clearing the container, so each emission of shareList
                // adds its rows after any existing ones.
                groupMedalInfo.addView(medalItem)
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // The back arrow closes the screen without sharing.
            finish()
        }
    }

    /**
     * Renders the card and QR code into one screen-wide bitmap. For type 0 the bitmap is card
     * height plus QR height on white, with the QR drawn below the card; for example, a 1600 px
     * list with a 300 px QR gives 1900 px, QR at y = 1600. For type 1 it is card height, and the
     * QR overlays the card bottom at card height minus QR height.
     */
    private fun captureAndShare(screenShot: View, type: Int) {
        // Runs once; later taps reuse shareBitmap.
        if (shareImageReady) return
        try {
            // The drawing cache must be enabled before drawingCache is read, so that it returns
            // the QR view's current rendering as a bitmap.
            findViewById<MedalQrCodeView>(R.id.medal_share_qr_code).isDrawingCacheEnabled = true
            findViewById<MedalQrCodeView>(R.id.medal_share_qr_code).run {
                val qrCodeBitmap = drawingCache
                val point = DensityUtils.getScreenSize(this@MedalShareActivity)
                val bitmapWidth: Int = point.x
                val bitmapHeight: Int = point.y
                val snapShot: Bitmap = when (type) {
                    0 -> Bitmap.createBitmap(
                            bitmapWidth,
                            screenShot.height + qrCodeBitmap.height,
                            Bitmap.Config.ARGB_8888
                    )
                    1 ->
                        Bitmap.createBitmap(
                                bitmapWidth,
                                screenShot.height,
                                Bitmap.Config.ARGB_8888
                        )
                    else -> Bitmap.createBitmap(
                            bitmapWidth,
                            0,
                            Bitmap.Config.ARGB_8888
                    )
                }
                val canvas = Canvas(snapShot)
                if (type == 0) {
                    canvas.drawColor(ContextCompat.getColor(this@MedalShareActivity, R.color.white))
                }

                // View.draw does not apply the view's own scale, so the scaling set in the adjust
                // methods does not shrink the snapshot; screenShot.height is also the unscaled
                // layout height.
                screenShot.draw(canvas)
                // 绘制二维码
                val offsetTop = when (type) {
                    0 -> screenShot.height.toFloat()
                    1 -> (screenShot.height - height).toFloat()
                    else -> 0f
                }
                canvas.drawBitmap(qrCodeBitmap, 0f, offsetTop, null)
                // The cache is freed and disabled right after use, so the QR view returns to
                // normal drawing.
                destroyDrawingCache()

                isDrawingCacheEnabled = false

                shareBitmap = DirectoryUtils.compressBitmap(500.0, snapShot)
                shareBitmap?.let {
                    shareHelper.saveBitmap(it)
                }
                // Set only after the compressed bitmap is stored and saved, so an exception above
                // leaves it false and the next tap retries the capture.
                shareImageReady = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun getNativeContainer() {

    }

    override fun getLayoutId(): Int {
        // BaseActivity inflates this layout, so every findViewById in this class resolves against
        // it.
        return R.layout.user_activity_medal_share
    }


    companion object {
        const val EXTRA_USER_INFO: String = "userInfo"

        /**
         * Passes the info as the extra read in loadUserInfo. When the context is an Activity, the
         * fade-in animation replaces the default transition, and the calling screen gets no exit
         * animation.
         */
        fun start(context: Context, shareUserInfo: MedalShareUserInfo?) {
            context.startActivity<MedalShareActivity>(EXTRA_USER_INFO to shareUserInfo)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.user_medal_share_activity_alpha_in, 0)
            }
        }
    }
}
