/*
 * Collects identity details (a name or a phone number plus an ID number) and passes them to
 * IdentityVerificationPresenter2 for checking, enabling the confirm button only when the inputs
 * look complete. getExtendValue wires the presenter, takes the verification type from it after it
 * has read the intent, and then builds the views. Text and focus listeners keep the confirm
 * button, clear icons and select hints in step with the fields. The presenter calls back through
 * the view interface to show found accounts or switch layouts. A returned selected account locks
 * the phone and ID fields in phone mode.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationPresenter2
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.utils.UserLoginUtils
import com.cytavel.userbundle.widget.SplitNumberEditText
import kotlinx.android.synthetic.main.user_view_retrieve_psd_identity_verification.*

class UserIdentityVerificationActivity : BaseBackActivity(), View.OnClickListener, IdentityVerificationPresenter.IdentityVerificationView {
    private var verificationType: Int = 0 //姓名校验:1, 手机号校验:2
    // Null until onActivityResult supplies an account; once set, each confirm click recomputes
    // encryptUid from it.
    private var selectedAccount: AccountDesensitizationInfo? = null

    // Mirrors tvConfirmButton's enabled state and is recomputed by the text watcher, onResume and
    // the presenter's NextListener callback.
    private var btnNextStepEnable = false
    // True after tapping llUnChecked1, false after llUnChecked2; sent to presenter.setLoadingState
    // and, in phone mode, decides in onResume whether an ID number is also required.
    private var isChecked = true
    private var isMobileAccount = false // 是否是手机号校验成功拿到的账号信息
    private var isFaceCheckSwitch = false // 是否走人脸开关
    // Latest ID number. The text watcher stops updating it once isMobileAccount is set, so filling
    // the field from a selected account leaves it unchanged; a selectTv click still reloads it
    // from the field.
    private var idCard = ""
    // Stays empty unless a selected account exists and the typed phone equals its mobilePhone at
    // confirm time.
    private var encryptUid = ""

    companion object {
        const val VERIFY_TYPE_NAME: Int = 1
        const val VERIFY_TYPE_MOBILE: Int = 2

        const val EXTRA_VERIFICATION_TYPE = "key_identity_verification_type"
        const val EXTRA_USER_PHONE = "key_identity_verification_user_phone"
        const val EXTRA_LOGIN_TYPE = "key_identity_verification_login_type"

        /**
         * Copies every extra from basicData into the intent, which presenter.handleIntent receives
         * in getExtendValue.
         */
        @JvmStatic
        fun launch(context: Context, basicData: Bundle) {
            val intent = Intent(context, UserIdentityVerificationActivity::class.java)
            intent.putExtras(basicData)
            context.startActivity(intent)
        }
    }

    // Lazy, so it is built on first use in getExtendValue; the activity is passed both as context
    // and as the view.
    private val presenter by lazy { IdentityVerificationPresenter2(this, this) }

    // Makes the field focusable in touch mode before requesting focus, then toggles the soft
    // keyboard through the application's InputMethodManager; a null field is ignored.
    private fun focusAndShowKeyboard(editText: EditText?) {
        editText?.run {
            isFocusableInTouchMode = true
            isFocusable = true
            requestFocus()
            (context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as?InputMethodManager)?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    // Shared by the phone, name and ID fields, so any edit re-evaluates all of them. In phone mode
    // an 11-character phone with a non-blank idCard enables the button, and a 10-character one
    // disables it. In name mode a non-blank name and idCard are enough.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val mobile = spltPhone.splitText
            if (!isMobileAccount) idCard = spltIdNo.splitText ?: ""
            val verifyMobile = etNameNumber.text.toString()

            btnNextStepEnable = if (verificationType == VERIFY_TYPE_MOBILE) {
                !mobile.isNullOrBlank() && mobile.length == 11 && idCard.isNotBlank()
            } else {
                verifyMobile.isNotBlank() && idCard.isNotBlank()
            }

            updateEditClearIcon(etNameNumber, verifyMobile, nameEdtClearIv)
            updateEditClearIcon(spltPhone, mobile, phoneEdtClearIv)
            updateEditClearIcon(spltIdNo, idCard, idCardEdtClearIv)
            // After an account is chosen through phone verification, onActivityResult has hidden
            // the select hints, so they are not brought back here.
            if(!isMobileAccount) {
                updateMobileHint(idCard, selectTv)
                updateMobileHint(mobile, mobilePhoneSelectTv)
            }
            tvConfirmButton.isEnabled = btnNextStepEnable
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    // Any focus change on the phone or ID field refreshes both clear icons, so an icon hides as
    // soon as its field loses focus.
    private val premissionListener = View.OnFocusChangeListener { _, _ ->
        updatePhoneClearIcon(spltPhone, phoneEdtClearIv)
        updatePhoneClearIcon(spltIdNo, idCardEdtClearIv)
    }

    // The icon is visible only when the text is non-empty and the field is focused. For the phone
    // icon, the phone text is also resized: 20 with text, 16 when empty.
    private fun updateEditClearIcon(editText: EditText?, editable: String, imageView: ImageView) {
        imageView.visibility = if (!StringUtils.isNotEmpty(editable) || editText?.isFocused != true) View.INVISIBLE else View.VISIBLE
        if (imageView == phoneEdtClearIv) setPhoneTextSize(StringUtils.isNotEmpty(editable))
    }

    // Same visibility rule, but reads splitText straight from the field instead of a passed
    // string.
    private fun updatePhoneClearIcon(editText: SplitNumberEditText?, imageView: ImageView) {
        imageView.visibility = if (editText?.isFocused != true || !StringUtils.isNotEmpty(editText.splitText)) View.INVISIBLE else View.VISIBLE
    }

    private fun updateMobileHint(editable: String?, textView: TextView) {
        // GONE rather than INVISIBLE, so an empty field's hint frees its space.
        textView.visibility = if (!StringUtils.isNotEmpty(editable)) View.GONE else View.VISIBLE
    }

    private fun hideKeyboard(editText: EditText?) {
        // Uses the field's window token; a null field is ignored.
        editText?.run {
            (context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE)as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private fun setPhoneTextSize(nameExists: Boolean) {
        spltPhone.setTextSize(if (nameExists) 20F else 16F)
    }

    fun doNothing() {}

    // Order matters. The presenter is set and handleIntent runs before getIdentityType, and
    // verificationType is known before initViews attaches listeners that read it. ActivityStack
    // registration is undone in finish.
    override fun getExtendValue() {
        super.getExtendValue()
        UserLoginUtils.initTransparentBar(this, "identity_verification")
        setPresenter(presenter)
        presenter.handleIntent(intent)
        verificationType = presenter.getIdentityType()
        initViews()
        ActivityStack.getInstance().addActivity(this)
    }

    override fun showAccounts(list: List<AccountDesensitizationInfo>?, errorMsg: String?) {
        // A null or empty list shows errorMsg, falling back to a default message when errorMsg is
        // null or empty. Otherwise the account list opens RetrieveAccountActivity.
        if (list == null || list.isEmpty()) {
            HMUIToast.toast(this,if(errorMsg.isNullOrEmpty()) getString(R.string.user_retrieve_account_error_phone_no_link_account) else errorMsg)
        }  else {
            RetrieveAccountActivity.launch(this, list as? ArrayList<AccountDesensitizationInfo> ?: ArrayList())
        }
    }

    override fun setIdCardInputVisible(isSelected: Boolean) {
        // The two radio icons are swapped and only one of the ID-number and split-number layouts
        // stays visible.
        if (isSelected) {
            ivChecked1?.setImageResource(R.drawable.user_identity_verification_radio_selected)
            ivUnChecked2?.setImageResource(R.drawable.user_identity_verification_radio_unchecked)
            layoutSplitNumber.visibility = View.GONE
            layoutIdentityNumber.visibility = View.VISIBLE
        } else {
            ivChecked1?.setImageResource(R.drawable.user_identity_verification_radio_unchecked)
            ivUnChecked2?.setImageResource(R.drawable.user_identity_verification_radio_selected)
            layoutSplitNumber.visibility = View.VISIBLE
            layoutIdentityNumber.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_view_retrieve_psd_identity_verification
    }

    // Hides both the split-number and name layouts.
    override fun showEmptyState() {
        layoutSplitNumber.visibility = View.GONE
        layoutName.visibility = View.GONE
    }

    override fun dismissLoading() {
        // Shows the name layout while keeping the split-number layout hidden.
        layoutSplitNumber.visibility = View.GONE
        layoutName.visibility = View.VISIBLE
    }

    override fun finish() {
        super.finish()
        // Removes by simple class name, matching the addActivity call in getExtendValue.
        ActivityStack.getInstance().removeActivity(UserIdentityVerificationActivity::class.java.simpleName)
    }

    private fun initViews() {
        ivLeft?.visibility = View.VISIBLE
        setPhoneTextSize(false)
        phoneEdtClearIv.setOnClickListener(this)
        idCardEdtClearIv.setOnClickListener(this)
        nameEdtClearIv.setOnClickListener(this)
        tvConfirmButton.setOnClickListener(this)
        ivLeft?.setOnClickListener(this)
        selectTv.setOnClickListener(this)

        // Boolean from the "Platform" config group, default false, with null also treated as
        // false. It controls faceScan's visibility (INVISIBLE keeps its space) and which ID hint
        // is shown.
        val faceScanSwitch = ConfigCenterManager.Companion.getInstance().getGroup("Platform").getValue("user_retrieve_face_verify_enable", false)
        isFaceCheckSwitch = faceScanSwitch ?: false
        if (isFaceCheckSwitch) {
            faceScan.visibility = View.VISIBLE
        } else {
            faceScan.visibility = View.INVISIBLE
        }
        spltIdNo.hint = getString(if (isFaceCheckSwitch) R.string.user_identity_verification_hint1 else R.string.user_identity_verification_hint2)
        mobilePhoneSelectTv.setOnClickListener(this)

        tvAgreement.setOnClickListener(this)
        llUnChecked1.setOnClickListener(this)
        llUnChecked2.setOnClickListener(this)

        // 监听输入字符
        spltPhone.addTextChangedListener(textWatcher)
        etNameNumber.addTextChangedListener(textWatcher)
        spltPhone.setOnFocusChangeListener(premissionListener)
        // Both fields post a focus request with the same 200 ms delay. The ID field's request is
        // posted later, so it ends up with focus and the keyboard.
        spltPhone.postDelayed({
            focusAndShowKeyboard(spltPhone)
        },200)

        spltIdNo.addTextChangedListener(textWatcher)
        spltIdNo.setOnFocusChangeListener(premissionListener)
        spltIdNo.postDelayed({
            focusAndShowKeyboard(spltIdNo)
        },200)
    }

    override fun useTransparentStatusBar(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 1111 is handled. In name mode the account is stored but
        // the fields are left untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            selectedAccount = data?.getParcelableExtra("key_selected_account_info")

            if (verificationType == VERIFY_TYPE_MOBILE) {
                // Set before the setText calls below, so the watcher they trigger neither
                // overwrites idCard nor restores the select hints.
                isMobileAccount = true
                // A missing certStatus counts as 0, which shows only a hint and leaves the ID
                // field empty.
                val certStatus = selectedAccount?.certStatus ?: 0
                if (certStatus == 0) {
                    spltIdNo.hint = "该账号未实名"
                } else {
                    spltIdNo.setText(selectedAccount?.personalId)
                }
                spltIdNo.setTextColor(ContextCompat.getColor(this, R.color.colorDeepGray))
                spltIdNo.isEnabled = false
                mobilePhoneSelectTv.visibility = View.GONE

                spltPhone.setText(selectedAccount?.mobilePhone)
                spltPhone.setTextColor(ContextCompat.getColor(this, R.color.colorDeepGray))
                spltPhone.isEnabled = false
                selectTv.visibility = View.GONE

                // Both layouts are shown together here, unlike in setIdCardInputVisible, where
                // they are exclusive.
                layoutSplitNumber.visibility = View.VISIBLE
                layoutIdentityNumber.visibility = View.VISIBLE
                faceScan.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // Rejects rapid repeat taps before any branch runs. clickGuard is declared below but is
        // initialized at construction, before any click can arrive.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }
        when {
            v == ivLeft -> finish()
            v == tvConfirmButton -> {
                // Name mode reads etNameNumber; every other type sends the phone's digits.
                val verifyName = if (verificationType != VERIFY_TYPE_NAME) spltPhone?.splitText?.trim() ?: "" else etNameNumber.text.toString().trim()
                // 如果校验手机号成功拿到账户，并且本次输入的校验手机号与拿到的账户手机号一致，则传encryptUid
                selectedAccount?.let { account ->
                    encryptUid = if (spltPhone?.splitText?.trim() == account.mobilePhone) {
                        account.encryptUid.toString()
                    } else {
                        ""
                    }
                }
                // Sends the stored idCard and the encryptUid computed above. The presenter can
                // toggle the button through NextListener, and its value overwrites
                // btnNextStepEnable.
                presenter.verifyIdentity(verifyName, encryptUid, idCard, object : IdentityVerificationPresenter2.NextListener {
                    override fun setNextEnabled(enable: Boolean) {
                        btnNextStepEnable = enable
                        tvConfirmButton?.isEnabled = btnNextStepEnable
                    }
                })
            }
            v == phoneEdtClearIv -> spltPhone.setText("")
            // Clearing the ID also hides selectTv directly; the watcher hides it too unless
            // isMobileAccount is set.
            v == idCardEdtClearIv -> {
                spltIdNo.setText("")
                selectTv.visibility = View.GONE
            }
            v == nameEdtClearIv -> etNameNumber.setText("")
            // Refreshes idCard from the field before starting the swipe captcha with it.
            v == selectTv -> {
                idCard = spltIdNo.splitText ?: ""
                presenter.showSwipeCaptcha(idCard)
            }
            v == mobilePhoneSelectTv -> {
                val phone = spltPhone.splitText ?: ""
                presenter.showSwipeCaptcha(phone)
            }
            v == tvAgreement -> {
                UrlRouter.from(this).url("https://m.app.example/h5-activity/latest/activity20220310045357698833.html").start()
            }
            // Besides notifying the presenter, this choice changes the onResume rule for phone
            // mode.
            v == llUnChecked1 -> {
                isChecked = true
                presenter.setLoadingState(isChecked)
            }
            v == llUnChecked2 -> {
                isChecked = false
                presenter.setLoadingState(isChecked)
            }
            else -> { }
        }
    }

    private val clickGuard = DoubleTapGuard()

    override fun onDestroy() {
        // Hides the keyboard from the ID field before the base teardown runs.
        hideKeyboard(spltIdNo)
        super.onDestroy()
        UserLoginUtils.destroyStatusBar(this, "identity_verification")
    }

    override fun onResume() {
        super.onResume()
        // The button state is recomputed on resume. In mobile mode with the second option chosen,
        // an 11-character phone is enough.
        btnNextStepEnable = if (verificationType == VERIFY_TYPE_MOBILE) {
            // Unlike the text watcher, this reads idCard as stored rather than re-reading the ID
            // field.
            val phone = spltPhone?.splitText ?: ""
            if (isChecked) {
                !phone.isBlank() && phone.length == 11 && !idCard.isBlank()
            } else {
                !phone.isBlank() && phone.length == 11
            }
        } else {
            val name = etNameNumber.text ?: ""
            !name.isBlank() && !idCard.isBlank()
        }
        tvConfirmButton.isEnabled = btnNextStepEnable
    }
}
