/*
 * Shows the list of business categories that a piece of feedback can be filed under, and passes
 * the chosen one on. BusinessTypePresenter is registered, asked for the list, and hands it back
 * through showBusinesses, which fills the adapter. In the start mode, tapping a row highlights it
 * and opens FeedbackNewActivity with the optional image. In the startForResult mode, tapping a row
 * returns type, name and labels to the caller and closes the page. Every tap sends a click event,
 * and every onStart sends a page-view event.
 */
package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.presenter.BusinessSelectContract
import com.cytavel.userbundle.business.feedback.presenter.BusinessTypePresenter

//有建议 - 业务选择专属页
class SelectBusinessActivity : BaseActivity(),BusinessSelectContract.BusinessTypeView {

    /**
     * The KEY_BIZ_ keys are public because the caller reads them from the result Intent; the other
     * keys are read only inside this activity.
     */
    companion object {
        private const val KEY_IMAGE = "key_image"
        private const val KEY_BUSINESS_TYPE = "businessType"
        private const val KEY_IS_FOR_RESULT = "isForResult"
        const val KEY_BIZ_TYPE = "bizType"
        const val KEY_BIZ_NAME = "bizNAME"
        const val KEY_BIZ_LABELS = "bizLabels"

        /**
         * Setting isForResult to true switches the row-click handler from opening the feedback
         * form to returning a result, so no image extra is sent in this mode.
         */
        fun startForResult(activity: Activity, position: Int,requestCode: Int) {
            val intent = Intent(activity, SelectBusinessActivity::class.java)
            intent.putExtra(KEY_BUSINESS_TYPE, position)
            intent.putExtra(KEY_IS_FOR_RESULT,true)
            activity.startActivityForResult(intent,requestCode)
        }

        /**
         * Both defaults apply, so a bare start(context) sends position 0 and a null image, and the
         * image is forwarded unchanged to FeedbackNewActivity.
         */
        @JvmStatic
        fun start(context: Context, position: Int = 0, image: String? = null) {
            val intent = Intent(context, SelectBusinessActivity::class.java)
            intent.putExtra(KEY_BUSINESS_TYPE, position)
            intent.putExtra(KEY_IMAGE, image)
            context.startActivity(intent)
        }
    }

    /**
     * The presenter is lazy, so it is first built in getExtendValue, where setPresenter registers
     * it before it is asked for data.
     */
    val presenter by lazy { BusinessTypePresenter(this, this) }
    private lateinit var myAdapter: MyAdapter

    override fun getExtendValue() {
        this.myAdapter = MyAdapter(R.layout.user_suggest_item_select_business, ArrayList())
        findViewById<RecyclerView>(R.id.rv_select_business).adapter = myAdapter
        findViewById<RecyclerView>(R.id.rv_select_business).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_select_business).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // This adds a 2dp gap below every child of the list, and the header counts as a
                // child too.
                outRect.set(0, 0, 0, DensityUtils.dp2px(this@SelectBusinessActivity, 2f))
            }
        })

        setPresenter(presenter)
        // If the launch Intent has no businessType extra, -1 is passed to the presenter unchanged.
        presenter.onBusinessTypeSelected(intent.getIntExtra(KEY_BUSINESS_TYPE, -1))
        myAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.user_suggest_item_select_business_header, null))

        myAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.getItem(position) as BizEntity
            val clickButtonEvent = ClickButtonEvent("platform", "mySuggestion", "suggestion_business_info")
            clickButtonEvent.putBusinessInfo("businessType", item.type)
            UbtTracker.getInstance().track(clickButtonEvent)
            // This reads the launching Intent; the local intent declared next shadows it only
            // inside this branch and carries the result extras.
            if (intent.getBooleanExtra(KEY_IS_FOR_RESULT,false)){
                val intent = Intent()
                intent.putExtra(KEY_BIZ_TYPE,item.type)
                intent.putExtra(KEY_BIZ_NAME,item.name)
                intent.putExtra(KEY_BIZ_LABELS, item.commonType)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }else{
                // Clearing every flag before setting one keeps at most one row selected, and
                // notifyDataSetChanged rebinds all rows so bindItem repaints their colours.
                myAdapter.data.forEach { it.select = false }
                item.select = true
                baseQuickAdapter.notifyDataSetChanged()

                FeedbackNewActivity.start(this, item.type, item.name, item.commonType, intent.getStringExtra(KEY_IMAGE))
            }
        }
        findViewById<TopBar>(R.id.top_bar).setOnLeftClickListener{
            finish()
        }
    }

    /**
     * replaceData swaps the whole list, so repeated calls never append duplicates.
     */
    override fun showBusinesses(list: List<BizEntity>) {
        this.myAdapter.replaceData(list)
    }

    override fun getLayoutId() = R.layout.user_suggest_activity_select_business

    fun emptyHook(){

    }

    inner class MyAdapter(
            layoutResId: Int,
            list: List<BizEntity>
    ) : BaseQuickAdapter<BizEntity, BaseViewHolder>(layoutResId, list) {

        /**
         * At most three labels are shown, joined by "、". For example, [A, B, C, D] becomes
         * "A、B、C", and [A] stays "A".
         */
        private fun joinCommonTypes(commonType: List<String>): String {
            return if (commonType.size <= 3) {
                commonType.joinToString(separator = "、")
            }else{
                commonType.subList(0,3).joinToString(separator = "、")
            }
        }

        override fun convert(holder: BaseViewHolder, item: BizEntity?) {
            bindItem(holder, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: BizEntity?) {
            helper.setText(R.id.tv_business_type_name, item?.name)
            // With a null or empty label list, tv_common_types is cleared here.
            val commonType = item?.commonType?.takeIf { it.isNotEmpty() }
            if (null != commonType) {
                helper.setText(R.id.tv_common_types, joinCommonTypes(commonType))
            } else {
                helper.setText(R.id.tv_common_types, "")
            }
            // The row's selected state is set for drawables that react to it, and a null item
            // counts as unselected.
            helper.itemView.isSelected = (item != null && item.select)

            val isSelected = (item != null && item.select)

            // Selected rows get white text, and other rows get the two feedback colours, so every
            // bind resets colours that a recycled view may still carry.
            if (isSelected){
                helper.setTextColor(R.id.tv_business_type_name, this@SelectBusinessActivity.resources.getColor(com.alipay.mobile.antui.R.color.white))
                helper.setTextColor(R.id.tv_common_types, this@SelectBusinessActivity.resources.getColor(com.alipay.mobile.antui.R.color.white))
            }else{
                helper.setTextColor(R.id.tv_business_type_name, this@SelectBusinessActivity.resources.getColor(R.color.user_suggest_edit_hint_color))
                helper.setTextColor(R.id.tv_common_types, this@SelectBusinessActivity.resources.getColor(R.color.user_suggest_tv_color_common))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Because this runs in onStart, returning to this page from FeedbackNewActivity sends
        // another page view.
        UbtTracker.getInstance().track(PageViewEvent("平台", "APP_我有建议_业务选择"))
    }

    override fun useTransparentStatusBar() = true
}
