package com.cytavel.userbundle.business.changenickname

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.Toast
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Edits the nickname: the typed name is saved on the server and handed back as "nickname" to the
 * screen that opened this one for a result. The action name follows `user.account.setPhoto`.
 */
class ChangeNickNameActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun startForResult(context: Context, requestCode: Int) {
            (context as Activity).startActivityForResult(Intent(context, ChangeNickNameActivity::class.java), requestCode)
        }
    }

    @ActionValue("user.account.setNickName")
    class SetNickNameAction(val nickName: String) : BaseRequestInfo()

    interface NickNameService {
        @POST
        fun setNickName(@Body action: SetNickNameAction): Call<HiResponse<Any>>
    }

    private val scope = MainScope()

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.user_activity_change_nickname

    override fun getExtendValue() {
        super.getExtendValue()
        findViewById<android.view.View>(R.id.nickname_save).setOnClickListener { save(findViewById<EditText>(R.id.nickname_input).text.toString().trim()) }
    }

    private fun save(nickName: String) {
        if (nickName.isEmpty()) return
        scope.launch {
            val result = ServiceLocator.getService(NickNameService::class.java).setNickName(SetNickNameAction(nickName)).awaitHiResponse()
            if (isFinishing) return@launch
            if (result.isSuccess) {
                setResult(Activity.RESULT_OK, Intent().putExtra("nickname", nickName))
                finish()
            } else {
                Toast.makeText(this@ChangeNickNameActivity, result.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
