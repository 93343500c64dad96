/*
 * Shows the medal ranking for the user's current city: a header with the user's own rank and
 * cached avatar, above a paged list of other users. After the layout is set, getExtendValue reads
 * the optional user id, wires the adapter and then checks location permission and the city code
 * before loading. The ViewModel is created on the first load, and its LiveData observers fill the
 * header and append list pages. Three views (network error, location prompt, list) are switched so
 * that one is visible at a time. A MedalReceiver registered in onCreate finishes the screen and is
 * unregistered in onDestroy.
 */
package com.cytavel.userbundle.business.medal.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.isVisible
import com.cytavel.ui.view.ext.visible
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.medal.helper.MedalPermissionChecker
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.view.MedalLoadMoreView
import com.cytavel.userbundle.business.medal.view.MedalLocationView
import com.cytavel.userbundle.business.medal.view.MedalNetErrorView
import com.cytavel.userbundle.utils.UserLoginUtils

class MedalRankingActivity : BaseBackActivity() {

    private var receiver: MedalReceiver? = null
    private var viewModel: MedalRankingViewModel? = null
    private var userId = ""
    private var cityCode = ""
    private val headerView by lazy { LayoutInflater.from(this).inflate(R.layout.userbundle_layout_item_ranking_header, null) }
    /**
     * The adapter starts from an empty list. convert hides both rank widgets first, because
     * recycled holders keep the visibility set for earlier rows, and then shows just the one that
     * fits. rank is a String parsed with toInt, so a non-numeric rank throws
     * NumberFormatException.
     */
    private val rankingAdapter = object : BaseQuickAdapter<MedalRankingListItem, BaseViewHolder>(R.layout.userbundle_layout_item_ranking, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: MedalRankingListItem) {
            helper.getView<AppCompatImageView>(R.id.ivRanking).apply {
                gone()
                // For example, rank "2" gets the second-place drawable, while rank "7" leaves the
                // image hidden.
                when(item.rank.toInt()) {
                    1 -> {
                        visible()
                        setImageResource(R.drawable.userbundle_medal_ranking_first)
                    }
                    2 -> {
                        visible()
                        setImageResource(R.drawable.userbundle_medal_ranking_second)
                    }
                    3 -> {
                        visible()
                        setImageResource(R.drawable.userbundle_medal_ranking_third)
                    }
                }
            }

            helper.getView<AppCompatTextView>(R.id.tvRanking).apply {
                gone()
                when(item.rank.toInt()) {
                    // The top three are shown by the image above, so the text stays hidden for
                    // them.
                    1, 2, 3 -> {
                    }
                    else -> {
                        visible()
                        text = item.rank
                    }
                }
            }

            helper.getView<AppCompatTextView>(R.id.userNickName).apply {
                text = item.userNickName
            }
            helper.getView<AppCompatTextView>(R.id.medalCount).apply {
                text = getString(R.string.userbundle_medal_ranking_medal_num, item.medalNum)
            }
        }
    }

    companion object {

        private const val USER_ID_EXTRA = "USER_ID"

        fun start(context: Context) {
            // An empty user id is passed through, so in the item click a row counts as the user's
            // own only if its userNewId is also empty.
            startWithUserId(context, "")
        }

        fun startWithUserId(context: Context, userId: String) {
            val intent = Intent(context, MedalRankingActivity::class.java)
            intent.putExtra(USER_ID_EXTRA, userId)
            context.startActivity(intent)
        }
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.userbundle_activity_medal_ranking
    }

    override fun getExtendValue() {
        super.getExtendValue()
        // A missing extra becomes "" so that userId is never null when it is compared later.
        userId = intent.getStringExtra(USER_ID_EXTRA) ?: ""
        // initView must run first, because refreshLocation may reach loadRankingData, which calls
        // setNewData on the adapter that initView attaches.
        initView()
        refreshLocation()
    }

    private fun initView() {
        rankingAdapter.apply {
            // The header is added before the adapter is attached to the RecyclerView.
            addHeaderView(headerView)
            rvRankingList.adapter = this
            rvRankingList.layoutManager = LinearLayoutManager(this@MedalRankingActivity)
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as? MedalRankingListItem)?.let {
                    // The last argument is true when the tapped row belongs to the user id taken
                    // from the intent.
                    MedalHomeActivity.startForUser(this@MedalRankingActivity, it.userNewId, userId == it.userNewId)
                }
            }
            // With no city code yet, no page request is made.
            setOnLoadMoreListener({
                if (cityCode.isNotEmpty()) {
                    viewModel?.loadMoreRankingList(cityCode)
                }
            }, rvRankingList)
            setLoadMoreView(MedalLoadMoreView())
        }

        // Retry switches to the list view first, so refreshLocation can switch to the location
        // prompt if permission is still missing.
        netErrorView.setOnBtnClick {
            showRankingView()
            refreshLocation()
        }

        // Show the locally cached avatar of the current user in the header
        val userIcon = AccountManager.getInstance().getUserInfo().getUserId()
        if (!TextUtils.isEmpty(userIcon)) {
            // The avatar string is stored under the user id as key, and sex under "user_sex" with
            // -1 as its default, both in the "last_user_head_image" prefs.
            val userAvatar = SharedPrefsHelper.getInstance(this, "last_user_head_image").getString(userIcon, null)
            val userSex = SharedPrefsHelper.getInstance(this, "last_user_head_image").getInt("user_sex", -1)
            loadHeaderIcon(userAvatar, userSex, headerView.findViewById<AppCompatImageView>(R.id.ivHeaderIcon))
        }
    }

    private fun showNetErrorView() {
        netErrorView.visible()
        locationView.gone()
        rvRankingList.gone()
    }

    private fun showLocationView() {
        netErrorView.gone()
        locationView.visible()
        rvRankingList.gone()
    }

    private fun showRankingView() {
        netErrorView.gone()
        locationView.gone()
        rvRankingList.visible()
    }

    fun noOp() {

    }

    private fun refreshLocation() {
        // Without permission the location prompt is shown, and onResume retries while it stays
        // visible, so returning after granting permission triggers a load.
        if (!MedalPermissionChecker.hasLocationPermission(this)) {
            showLocationView()
        } else {
            cityCode = LocationManager.getInstance().curCityCode
            // An empty city code loads nothing and switches no view, so the view that was visible
            // stays.
            if (cityCode.isNotEmpty()) {
                loadRankingData()
            }
        }
    }

    private fun loadRankingData() {
        // The ViewModel and its observers are set up once, so later refreshes add no duplicate
        // observers.
        if (null == viewModel) {
            viewModel = ViewModelProviders.of(this).get(MedalRankingViewModel::class.java)
            viewModel?.rankingInfoData?.observe(this, Observer {
                showRank(it)
            })
            // Each emitted page is appended rather than replacing the list, so pages accumulate
            // until loadRankingData clears the adapter.
            viewModel?.rankingListData?.observe(this, Observer {
                appendRankingList(it)
                showRankingView()
            })
            viewModel?.loadMoreEndData?.observe(this, Observer {
                // False values are ignored, here and in the two observers below.
                if (it) {
                    rankingAdapter.loadMoreEnd()
                }
            })
            viewModel?.loadMoreFailData?.observe(this, Observer {
                if (it) {
                    rankingAdapter.loadMoreFail()
                }
            })
            viewModel?.netErrorData?.observe(this, Observer {
                if (it) {
                    showNetErrorView()
                }
            })
        }
        if (cityCode.isNotEmpty()) {
            // Order: header info is requested, then the adapter is emptied, so the first page of
            // initRankingList is appended to an empty list.
            viewModel?.initRankingInfo(userId, cityCode)
            rankingAdapter.setNewData(ArrayList())
            viewModel?.initRankingList(cityCode)
        }
    }

    private fun showRank(rankingInfo: MedalRankingInfo) {
        headerView.findViewById<AppCompatTextView>(R.id.tvRanking).apply {
            // For example, "1500" is shown as "999+", while "42" is shown unchanged. A non-numeric
            // rank throws when it is parsed.
            val rank = if (rankingInfo.rank.toInt() > 999) {
                "999+"
            } else {
                rankingInfo.rank
            }
            text = getString(R.string.userbundle_medal_ranking_user_rank, rank)
        }
    }

    private fun appendRankingList(ranking: ArrayList<MedalRankingListItem>) {
        rankingAdapter.addData(ranking)
        // loadMoreComplete resets the adapter's load-more state so that scrolling can trigger the
        // next page.
        rankingAdapter.loadMoreComplete()
    }

    private fun loadHeaderIcon(iconUrl: String?, sex: Int, userImage: AppCompatImageView) {
        // With no cached avatar URL the header image keeps its layout default. Otherwise the image
        // is circle-cropped, with a placeholder and an error drawable picked by sex.
        if (null != iconUrl) {
            val imageIcon = UserLoginUtils.getIconResByType(sex)
            ImageLoader2.load(ImageRequest.Builder(iconUrl)
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .withPlaceholderRes(imageIcon)
                    .withErrorRes(imageIcon)
                    .build(), userImage)
        }
    }

    /**
     * These getters call findViewById on every access and cache nothing.
     */
    private val rvRankingList get() = findViewById<RecyclerView>(R.id.rvRankingList)
    private val locationView get() = findViewById<MedalLocationView>(R.id.locationView)
    private val netErrorView get() = findViewById<MedalNetErrorView>(R.id.netErrorView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback finishes this activity when the receiver invokes it.
        receiver = MedalReceiver {
            finish()
        }
        receiver?.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Location is retried only while the location prompt is visible.
        if (locationView.isVisible()) {
            refreshLocation()
        }
    }
}
