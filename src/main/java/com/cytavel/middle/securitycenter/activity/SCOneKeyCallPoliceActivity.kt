/*
 * Shows a one-tap emergency screen: after the user confirms in a dialog, it opens the phone dialer
 * with a fixed number, records the call against the order, and uploads the user's identity, order
 * status, address and coordinates. getExtendValue reads the order data from intent extras, wires
 * the click handlers and starts the first address lookup. The address comes from reverse-geocoding
 * the current location and is cached in currentAddress so the later report can send it. Emergency
 * contacts flow from EmergencyContactVm's LiveData into the contact label. When no contacts exist,
 * tapping that label checks login state and may suspend until onActivityResult resumes it.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.map.manager.MapSearchManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.alert.CallPoliceConfirmDialog
import com.cytavel.middle.securitycenter.dialog.OrderShareSafeCallDialog
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.receiver.SCLoginStateReceiver
import com.alnovel.business.util.AesCipher
import com.cytavel.middle.securitycenter.util.StyledTextBuilder
import com.cytavel.middle.securitycenter.vm.CallPoliceVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.security.widget.ShapeTextButton
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SCOneKeyCallPoliceActivity : BaseBackActivity() {
    private val safeCallDialog by lazy {
        OrderShareSafeCallDialog()
    }
    private val callPoliceVm by lazy {
        ViewModelProviders.of(this).get(CallPoliceVm::class.java)
    }
    private val emergencyVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }
    /**
     * Registered in onCreate and unregistered in onDestroy; its checkLoginState result decides
     * what the contact-label click does.
     */
    private val loginStateReceiver = SCLoginStateReceiver()
    private var orderGuid: String? = null
    private var orderStatus: Int? = null
    /**
     * Last non-null formatted address from a successful reverse-geocode. It stays empty until a
     * lookup succeeds and a failed lookup does not clear it, so a report can send an older address
     * or an empty string.
     */
    private var currentAddress = ""
    private var userName: String? = null
    private var journeyInfo: JourneyInfo? = null
    /**
     * 1乘客 2车主
     */
    private var userType = 1
    /**
     * 产品线类型，默认44
     */
    private var productType = 44

    override fun getExtendValue() {
        super.getExtendValue()
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        // A missing extra gives -1, which both status-text mappers turn into an empty string.
        orderStatus = intent.getIntExtra("orderStatus",-1)
        userName = intent.getStringExtra("name")
        journeyInfo = intent.getParcelableExtra("journeyInfo")

        // Loads contacts at once; observeEmergencyContacts below attaches the observer that shows
        // them.
        emergencyVm.refresh()
        findViewById<ShapeTextButton>(R.id.btn_one_key_call).setOnClickListener {
            CallPoliceConfirmDialog(it.context, OneKeyCallConfirmListener()).showConfirm()
            // RESULT_OK is set as soon as the dialog opens, whichever button the user then picks.
            setResult(Activity.RESULT_OK)
        }
        findViewById<TextView>(R.id.tv_contact_name).setOnClickListener {
            // Only reachable while the label is clickable, which updateContactsView allows only
            // when there are no contacts. State 3 refreshes directly, state 2 opens
            // EmergencyContactActivity and refreshes only if it returns RESULT_OK, and any other
            // value does nothing.
            helper.launch {
                when (loginStateReceiver.checkLoginState(this@SCOneKeyCallPoliceActivity)) {
                    3 -> {
                        emergencyVm.refresh()
                    }
                    2 -> {
                        val result = awaitActivityResult()
                        //登陆成功后获取紧急联系人
                        if (result) {
                            emergencyVm.refresh()
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_driving_link_phone).text = StyledTextBuilder().appendSpan(getString(R.string.sc_call_police_tip_title), StyleSpan(Typeface.BOLD))
            .appendSpan(getString(R.string.sc_call_police_tip_content), StyleSpan(Typeface.NORMAL))
        findViewById<TextView>(R.id.tv_driving_link_phone).setOnClickListener {
            safeCallDialog.showDialog(supportFragmentManager)
        }
        findViewById<LinearLayout>(R.id.ll_location_container).setOnClickListener {
            // Tapping the location row repeats the lookup with the latest coordinates.
            getCurrentPosi()
        }

        observeEmergencyContacts()
        //当前位置
        getCurrentPosi()
    }

    override fun getLayoutId(): Int {
        return R.layout.sc_activity_one_key_call_police
    }

    override fun useTransparentStatusBar(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN) {
            // Clearing the field after resuming keeps a second result from resuming the same
            // continuation again, which would throw.
            loginContinuation?.resume(resultCode == Activity.RESULT_OK)
            loginContinuation = null
        }
    }

    /**
     * Set only while awaitActivityResult is suspended; a new call overwrites any earlier pending
     * continuation.
     */
    private var loginContinuation: Continuation<Boolean>? = null

    /**
     * Starts the activity before suspending; the result comes back through onActivityResult with
     * REQUEST_LOGIN and resumes with true only for RESULT_OK.
     */
    private suspend fun awaitActivityResult(): Boolean {
        EmergencyContactActivity.startForResult(this, REQUEST_LOGIN)
        return suspendCancellableCoroutine {
            loginContinuation = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginStateReceiver.register(this)
        // TAG keys this page's location updates; onDestroy stops them with the same key.
        LocationManager.getInstance().startLocation(this, TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        loginStateReceiver.unregister(this)
        LocationManager.getInstance().stopLocation(TAG)
    }

    override fun onResume() {
        super.onResume()
        loginStateReceiver.onPageResume()
    }

    /**
     * Codes 20 to 60 map to owner-side labels, e.g. 50 gives sc_order_progress; null, -1 and any
     * other code give an empty string.
     */
    private fun getOwnerStatusText(status: Int?): String {
        return when (status) {
            20 -> getString(R.string.sc_wait_pay)
            30 -> getString(R.string.sc_passenger_has_confirm)
            40 -> getString(R.string.sc_wait_passenger_goon)
            50 -> getString(R.string.sc_order_progress)
            60 -> getString(R.string.sc_trip_finish_page)
            else -> ""

        }
    }

    /**
     * Uses the same codes as getOwnerStatusText with passenger wording; 50 and 60 use the same
     * strings in both mappers.
     */
    private fun getPassengerStatusText(status: Int?): String {
        return when (status) {
            20 -> getString(R.string.sc_passenger_wait_pay)
            30 -> getString(R.string.sc_passenger_wait_driver)
            40 -> getString(R.string.sc_passenger_driver_arrived)
            50 -> getString(R.string.sc_order_progress)
            60 -> getString(R.string.sc_trip_finish_page)
            else -> ""
        }
    }

    private fun showLocationText(address: String) {
        findViewById<TextView>(R.id.tv_location).text = address
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in. Any launch failure is printed
     * and swallowed, so the recording below still runs.
     */
    private fun callPolice() {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Skipped when orderGuid is null, because the record is tied to an order.
        orderGuid?.let {
            helper.launch {
                callPoliceVm.recordCallPolice(it, 1, productType)
            }
        }
    }

    /**
     * 上报报警信息
     */
    private fun reportCallPolice() {
        var orderNo = ""

        //当前人的身份
        val userId = AesCipher.encrypt(AccountManager.getInstance().getUserInfo().getUserId()) ?: ""
        val driverName: String
        // 订单状态
        val userStatus: String
        // 当前人的身份中文
        val userIdentityTxt: String

        // Types 1 and 2 differ only in the identity label and status mapping. Any other type sends
        // a blank order number, driver name, identity and status.
        when (userType) {
            2 -> {
                // 当前人是车主
                userIdentityTxt = getString(R.string.sc_car_owner)
                driverName = AesCipher.encrypt("") ?: ""
                orderNo = orderGuid ?: ""
                userStatus = getOwnerStatusText(orderStatus)
            }
            1 -> {
                // 当前人是乘客
                userIdentityTxt = getString(R.string.sc_passenger)
                driverName = AesCipher.encrypt("") ?: ""
                orderNo = orderGuid ?: ""
                userStatus = getPassengerStatusText(orderStatus)
            }
            else -> {
                orderNo = ""
                driverName = ""
                userIdentityTxt = ""
                userStatus = ""
            }
        }

        // Coordinates are read at report time, so they can differ from the ones behind the
        // displayed address if the device has moved since the last lookup.
        LocationManager.getInstance().getCurLatLng().let {
            callPoliceVm.uploadCallPoliceInfo(userId,
                    currentAddress,
                    driverName = driverName,
                    userStatus = userStatus,
                    userIdentity = userIdentityTxt,
                    orderNo = orderNo,
                    productType = productType,
                    longitude = it.longitude.toString(),
                    latitude = it.latitude.toString())
        }
    }

    /**
     * Cancel does nothing; confirm dials first and then reports.
     */
    inner class OneKeyCallConfirmListener : CallPoliceConfirmDialog.CallConfirmListener {
        override fun onCancel() {

        }

        override fun onConfirm() {
            callPolice()
            reportCallPolice()
        }
    }

    private fun getCurrentPosi() {
        showLoading()
        // The coordinates are captured before the coroutine starts, so the lookup uses the
        // position at the moment of the call.
        val curLatLng = LocationManager.getInstance().getCurLatLng()
        helper.launch {
            //坐标转成地址
            val driverResult = withContext(Dispatchers.IO) {
                val secretKey = "YOUR_SECRET_KEY"
                val query = HLReGeoCodeQuery()
                query.appKey = "YOUR_APP_KEY"
                query.secretKey = secretKey
                query.reGeoQueryType = "regeo_query_type_gd"
                query.point = HLLatLonPoint(curLatLng.latitude, curLatLng.longitude)
                query.radius = 200f
                query.layLonType = "autonavi"
                MapSearchManager.reGeoCode(this@SCOneKeyCallPoliceActivity, query)
            }
            hideLoading()
            // Error code 0 counts as success. A null result or any other code shows the fallback
            // text and leaves currentAddress unchanged.
            if (driverResult?.errorInfo?.errorCode == 0) {
                var address = driverResult.reGeoAddress?.formatAddress
                // An empty string is still stored in currentAddress, while the label below shows
                // the fallback text for it.
                address?.let {
                    currentAddress = it
                }
                if (address == null || TextUtils.isEmpty(address)) {
                    address = getString(R.string.sc_cannot_get_current_position)
                }
                showLocationText(address!!)
            } else {
                showLocationText(getString(R.string.sc_cannot_get_current_position))
            }
        }

    }

    /**
     * With contacts, null names are dropped and the rest are joined by '、', so names A, null and B
     * show as 'A、B', and the label stops taking clicks. Null or an empty list shows the add prompt
     * and makes the label clickable again.
     */
    private fun updateContactsView(emergencyContact: List<EmergencyContact>?) {
        if (!emergencyContact.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_contact_name).isClickable = false
            findViewById<TextView>(R.id.tv_contact_name).text =
                    emergencyContact.mapNotNull { it.name }.joinToString(separator = "、")
        } else {
            findViewById<TextView>(R.id.tv_contact_name).isClickable = true
            findViewById<TextView>(R.id.tv_contact_name).text = getString(R.string.sc_add_emergency_contact)
        }
    }

    private fun observeEmergencyContacts() {
        // Bound to this activity's lifecycle, so updates stop once it is destroyed.
        emergencyVm.contacts().observe(this, Observer {
            updateContactsView(it)
        })
    }

    companion object {
        /**
         * Request code that onActivityResult matches to resume the suspended login wait.
         */
        const val REQUEST_LOGIN = 1
        const val TAG = "SCOneKeyCallPoliceActivity"
    }
}
