/*
 * Shows the saved accounts from AccountStore as a list, marks the one whose guid matches the
 * account JSON held by AccountManager, and lets the user switch to another, add one or open
 * account management through SwitchAccountPresenter. getExtendValue wires the views once, onResume
 * re-reads the list into userInfoList and redraws, and onDestroy reports leaving the page. The
 * adapter and ItemClickListener both read the shared userInfoList by position, so a refresh
 * changes what each row shows and what a tap switches to. Each page view, exposure and click is
 * sent to UbtTracker tagged with the client id from ClientIdStore.
 */
package com.cytavel.userbundle.business.account.switchaccount

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRxLoader
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountContract
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenter
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.ArrayList

class SwitchAccountActivity : BaseBackActivity(), SwitchAccountContract.SwitchAccountView {
    /**
     * Null until the first refresh; the adapter treats null as an empty list.
     */
    private var userInfoList: ArrayList<UserDetailInfo>? = null
    /**
     * The presenter is built on first use through getPresenter, which happens on the first button
     * or row tap.
     */
    private val presenterLazy = lazy { SwitchAccountPresenter(this, this) }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        trackPageView()
        // Runs before the adapter is attached, so its notifyDataSetChanged finds no adapter and
        // does nothing; the adapter then reads userInfoList when it is set below.
        refreshAccountList()
        val adapter = Adapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<ConstraintLayout>(R.id.button_add).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackAddAccountClickEvent()
                getPresenter().goToLogin()
            }
        })

        findViewById<TextView>(R.id.button_manage).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackManagementClick()
                getPresenter().openManageAccount()
            }
        })
        var imageView = findViewById<ImageView>(R.id.icon_add)
        Glide.with(this).load(URL_ADD_ICON).into(imageView)
        ActivityStack.getInstance().addActivity(this);
    }

    override fun getLayoutId(): Int {
        return R.layout.system_activity_multi_account_management
    }

    private fun refreshAccountList() {
        userInfoList = AccountStore.getAccountList(this).loginInfoList
        // With 3 saved accounts the add button is hidden; with 2, 0 or a null list it stays
        // visible.
        findViewById<ConstraintLayout>(R.id.button_add).visibility = if (userInfoList != null && userInfoList?.size!! > 2) View.GONE else View.VISIBLE
        // The safe call matters because the first refresh runs before the adapter exists.
        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
    }

    private fun trackPageView() {
        // Each tracking method reads the client id anew instead of caching it.
        val clientId = ClientIdStore.getClientId(this)
        var pageEvent = PageViewEvent("platform", "platform_switch_account_selection")
        pageEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(pageEvent)
    }

    private fun trackPageViewOut() {
        val clientId = ClientIdStore.getClientId(this)
        var pageViewOutEvent = PageViewOutEvent("platform", "platform_switch_account_selection")
        pageViewOutEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    private fun trackAddAccountClickEvent() {
        val clientId = ClientIdStore.getClientId(this)
        var clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_add_account")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun trackAddAccountExpose() {
        val clientId = ClientIdStore.getClientId(this)
        var exposeEvent = ExposeEvent("platform", "platform_switch_account_selection", "platform_add_account", "platform_add_account", 1)
        exposeEvent.putBusinessInfo("clientid", clientId)
        exposeEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackManagementClick() {
        val clientId = ClientIdStore.getClientId(this)
        var clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_Management")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * Null fields are left out of the event rather than sent as empty values.
     */
    private fun trackAccountClick(nickName: String?, userNewId: String?, checkSn: String?) {
        val clientId = ClientIdStore.getClientId(this)
        var clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_account_list")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        if (nickName != null)
            clickButtonEvent.putBusinessInfo("nickname", nickName)
        if (userNewId != null)
            clickButtonEvent.putBusinessInfo("userNewId", userNewId)
        if (checkSn != null)
            clickButtonEvent.putBusinessInfo("checkSN", checkSn)

        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun trackAccountExpose(nickName: String?, userNewId: String?, checkSn: String?) {
        val clientId = ClientIdStore.getClientId(this)
        var exposeEvent = ExposeEvent("platform", "platform_switch_account_selection", "platform_account_list", "platform_account_list", 1)
        exposeEvent.putBusinessInfo("clientid", clientId)
        if (nickName != null)
            exposeEvent.putBusinessInfo("nickname", nickName)
        if (userNewId != null)
            exposeEvent.putBusinessInfo("userNewId", userNewId)
        if (checkSn != null)
            exposeEvent.putBusinessInfo("checkSN", checkSn)

        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * The page-out event is sent only after the base class finishes destroying.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    override fun onResume() {
        super.onResume()
        // Re-reading here picks up accounts added or removed on screens opened from this one, such
        // as login or management.
        refreshAccountList()
    }

    /**
     * Compares the row's guid with the "guid" field of the stored account JSON, for example "a"
     * against "a" gives true. An empty guid, an empty stored guid, unparsable JSON or a missing
     * field (getString throws) all give false, so no row is marked current in those cases.
     */
    private fun isCurrentAccountId(guid: String?): Boolean {
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        var dbValue = AccountManager.getInstance().getAccountDao().getAccountJson()
        try {
            var jsonObject = JSONObject(dbValue)
            var dbGuid = jsonObject.getString("guid")
            if (TextUtils.isEmpty(dbGuid)) {
                return false
            }
            return guid == dbGuid
        } catch (e: Exception) {
            return false
        }
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createInnerHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            return userInfoList?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as InnerViewHolder, position)
        }

        fun createInnerHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            var root = LayoutInflater.from(parent.context).inflate(R.layout.system_item_account_management, parent, false)
            var imageView = root.findViewById<ImageView>(R.id.point_icon)
            Glide.with(parent.context).load(URL_HOT_POINT_ICON).into(imageView)
            return InnerViewHolder(root)
        }

        fun bindItem(viewHolder: InnerViewHolder, index: Int) {
            userInfoList?.let {
                // Guards against a position beyond a list that shrank after a refresh.
                if (it.size <= index) {
                    return
                }
                val guid = it.get(index)?.loginInfo?.guid
                val mobilePhone = it.get(index)?.mineInfo?.mobilePhone
                val nickName = it.get(index)?.mineInfo?.nickName
                val headPortrait = it.get(index)?.mineInfo?.headPortrait
                var sex = it.get(index)?.mineInfo?.sex
                // track account expose
                val userNickName = it.get(index)?.mineInfo?.nickName
                val userNewId = it.get(index)?.loginInfo?.userNewId
                val checkSn = it.get(index)?.loginInfo?.checkSn
                // Exposure is reported on every bind, so a row bound again is reported again.
                trackAccountExpose(userNickName, userNewId, checkSn)

                var mobilePhoneStr = mobilePhone
                var nickNameStr = nickName
                // A missing sex code becomes -1, which getIconResourceById maps to the third
                // default avatar.
                var sexInt = sex ?: -1
                if (TextUtils.isEmpty(mobilePhone)) {
                    mobilePhoneStr = ""
                }
                if (TextUtils.isEmpty(nickName)) {
                    nickNameStr = ""
                }
                viewHolder.deleteText.visibility = View.GONE
                // The current account gets the marker and no click listener of its own; every
                // other row switches on tap.
                if (isCurrentAccountId(guid)) {
                    viewHolder.currentLayout.visibility = View.VISIBLE
                    trackAddAccountExpose()
                } else {
                    viewHolder.currentLayout.visibility = View.GONE
                    viewHolder.itemLayout.setOnClickListener(ItemClickListener(this@SwitchAccountActivity, index))
                }
                viewHolder.phoneText.text = mobilePhoneStr
                viewHolder.nameText.text = nickNameStr
                viewHolder.deleteText.visibility = View.GONE
                // With a portrait URL, the sex-based avatar is passed to ImageOptions as both of
                // its drawables, the image is cropped to a circle, delivered on the main thread
                // and tied to the activity lifecycle; on error the same avatar is set. Without a
                // URL the avatar is set at once.
                if (!TextUtils.isEmpty(headPortrait)) {
                    ImageRxLoader.loadDrawable(
                            ImageOptions.builder(getIconResourceById(sexInt), getIconResourceById(sexInt))
                                    .scale(Config.SCALE.CIRCLE_CORP)
                                    .buildRequest(headPortrait), this@SwitchAccountActivity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .`as`(bindLifecycle<Drawable>())
                            .subscribe(Consumer {
                                viewHolder.headIcon.setImageDrawable(it)
                            }, Consumer {
                                viewHolder.headIcon.setImageResource(getIconResourceById(sexInt))
                            })
                } else {
                    viewHolder.headIcon.setImageResource(getIconResourceById(sexInt))
                }
            }
        }
    }

    /**
     * Forces the lazy presenter, so it is created only when first needed.
     */
    private fun getPresenter(): SwitchAccountPresenter {
        return presenterLazy.value
    }

    // sex code 0 and 1 pick their own avatar, any other code falls back to default2
    private fun getIconResourceById(sex: Int): Int {
        if (0 == sex) {
            return R.drawable.icon_stroke_avatar_default
        } else if (1 == sex) {
            return R.drawable.icon_stroke_avatar_default3
        }
        return R.drawable.icon_stroke_avatar_default2
    }

    /** A tap on a saved account other than the current one: tracked, then switched to. */
    class ItemClickListener(private val activity: SwitchAccountActivity, private val index: Int) : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View?) {
            // Looks the account up by position at tap time, not at bind time, so a tap after the
            // list has shrunk does nothing.
            val info = activity.userInfoList?.getOrNull(index) ?: return
            activity.trackAccountClick(info.mineInfo?.nickName, info.loginInfo?.userNewId, info.loginInfo?.checkSn)
            activity.getPresenter().switchAccount(info.loginInfo)
        }
    }

    /**
     * Views are looked up once here, and holders are marked non-recyclable, so RecyclerView does
     * not put them in its pool for reuse.
     */
    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var rootView: View
        lateinit var headIcon: ImageView
        lateinit var phoneText: TextView
        lateinit var nameText: TextView
        lateinit var currentLayout: LinearLayout
        lateinit var deleteText: TextView
        lateinit var itemLayout: ConstraintLayout

        init {
            rootView = itemView
            setIsRecyclable(false)
            headIcon = rootView.findViewById(R.id.user_switch_item_head_iv)
            phoneText = rootView.findViewById(R.id.text_phone_number)
            nameText = rootView.findViewById(R.id.text_user_name)
            currentLayout = rootView.findViewById(R.id.layout_current)
            deleteText = rootView.findViewById(R.id.text_delete)
            itemLayout = rootView.findViewById(R.id.layout_account)
        }
    }

}

/**
 * Image for the point icon shown on each account row, loaded with Glide when the row's holder is
 * created.
 */
const val URL_HOT_POINT_ICON = "https://resource.cdn.example/user_switch_account_point_green.png"

/**
 * Image for the add-account button icon, loaded with Glide in getExtendValue.
 */
const val URL_ADD_ICON = "https://resource.cdn.example/user_switch_item_add.png"
