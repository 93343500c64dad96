/*
 * Displays the certificate type, real name and ID number passed in by the caller as intent extras.
 * Tapping the identity row opens AccountNameChangeActivity, and the page's enter, exposure, click
 * and exit events are logged.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.utils.EventTracker2

class BasicInfoIdentityActivity : BaseBackActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, realName: String?, personalId: String?, certificateTypeName: String?) {
            val intent = Intent(context, BasicInfoIdentityActivity::class.java)
            // Null arguments are stored as empty strings, so the extras read in setupViews are
            // present whenever this start method is used.
            intent.putExtra("realName", realName ?: "")
            intent.putExtra("personalId", personalId ?: "")
            intent.putExtra("certificateTypeName", certificateTypeName ?: "")
            context.startActivity(intent)
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        setupViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_basic_info_identity
    }

    private fun setupViews() {
        Glide.with(this).load("https://assets.example/user_close_right_icon.png")
            .into(findViewById<ImageView>(R.id.iv_arrow_right))
        // The ?: "" fallbacks below still cover launches that skip start and so carry no extras.
        val realName = intent.getStringExtra("realName")
        val personalId = intent.getStringExtra("personalId")
        val certificateTypeName = intent.getStringExtra("certificateTypeName")

        // The views are looked up as nullable, so a layout without one of these IDs is skipped
        // rather than crashing.
        findViewById<TextView?>(R.id.tv_identification_certificate)?.apply {
            text = certificateTypeName ?: ""
        }
        findViewById<TextView?>(R.id.tv_true_name)?.apply {
            text = realName ?: ""
        }
        findViewById<TextView?>(R.id.tv_authentication_id)?.apply {
            text = personalId ?: ""
        }

        findViewById<ConstraintLayout?>(R.id.cl_identity)?.apply {
            setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    // No bundle is passed; the account screen loads the name and ID itself through
                    // its presenter rather than reusing the values shown here.
                    AccountNameChangeActivity.start(this@BasicInfoIdentityActivity, null)
                    EventTracker2.trackClick("usr", "usr_identity_information", "usr_exchange_name")
                }
            })
        }

        // The page-enter event and the exposure of the identity row are logged once, during setup.
        EventTracker2.trackPageEnter("usr", "usr_identity_information")
        EventTracker2.trackExposure("usr", "usr_identity_information", "usr_exchange_name")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventTracker2.trackPageExit("usr", "usr_identity_information")
    }
}
