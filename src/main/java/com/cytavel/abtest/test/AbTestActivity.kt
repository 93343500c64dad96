/*
 * Screen for inspecting device and build settings and for running A/B test lookups by hand.
 * onCreate fills the info rows from DeviceInfo and AbTestSettingsProvider and wires long-press
 * copying. It also wires three buttons that add key/value rows, each row's EditTexts kept in one
 * of three lists. The query button reads a result through getAbTestResult, while the request
 * button calls requestAbTest with a callback. Both paths end in handleResult, which posts
 * rendering to the main thread.
 */
package com.cytavel.abtest.test

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.device.DeviceInfo
import com.cytavel.abtest.core.settings.AbTestSettingsProvider

class AbTestActivity : Activity() {
    /**
     * Each list mirrors the rows added to its matching layout. Rows are only ever appended, so
     * every row stays read by sendRequest for the activity's lifetime.
     */
    private val mapRows = ArrayList<KeyValueRow>()
    private val paramRows = ArrayList<KeyValueRow>()
    private val extraRows = ArrayList<KeyValueRow>()
    /**
     * Bound to the main looper, so showResult touches views on the main thread whichever thread
     * handleResult is called from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hm_activity_ab_test)
        findViewById<TextView>(R.id.id_tv_device_id).text = DeviceInfo.getDeviceId(this)
        // Each settings object in the safe-call chain may be null, which leaves the text null and
        // the TextView shows nothing.
        findViewById<TextView>(R.id.id_tv_buildtime_a).text = AbTestSettingsProvider.getSettings()?.getBuildTime()?.getBuildTimeA()
        findViewById<TextView>(R.id.id_tv_buildtime_b).text = AbTestSettingsProvider.getSettings()?.getBuildTime()?.getBuildTimeB()
        findViewById<TextView>(R.id.id_tv_xhc_config_a).text = AbTestSettingsProvider.getSettings()?.getXhcConfig()?.getXhcConfigA()
        findViewById<TextView>(R.id.id_tv_xhc_config_b).text = AbTestSettingsProvider.getSettings()?.getXhcConfig()?.getXhcConfigB()
        // The copied text is read from the TextView at press time, and returning true consumes the
        // long press.
        findViewById<LinearLayout>(R.id.id_ll_device_id).setOnLongClickListener {
            copyToClipboard(findViewById<TextView>(R.id.id_tv_device_id).text?.toString())
            true
        }
        findViewById<LinearLayout>(R.id.id_ll_buildtime_a).setOnLongClickListener {
            copyToClipboard(findViewById<TextView>(R.id.id_tv_buildtime_a).text?.toString())
            true
        }
        findViewById<LinearLayout>(R.id.id_ll_buildtime_b).setOnLongClickListener {
            copyToClipboard(findViewById<TextView>(R.id.id_tv_buildtime_b).text?.toString())
            true
        }
        findViewById<LinearLayout>(R.id.id_ll_xhc_config_a).setOnLongClickListener {
            copyToClipboard(findViewById<TextView>(R.id.id_tv_xhc_config_a).text?.toString())
            true
        }
        findViewById<LinearLayout>(R.id.id_ll_xhc_config_b).setOnLongClickListener {
            copyToClipboard(findViewById<TextView>(R.id.id_tv_xhc_config_b).text?.toString())
            true
        }

        findViewById<Button>(R.id.id_add_map).setOnClickListener {
            // Inflated without a parent, so the row's root layout params from XML are not applied.
            // The new EditTexts are recorded so sendRequest can read them later.
            val contentView = LayoutInflater.from(this).inflate(R.layout.hm_item_key_value_view, null) as ViewGroup
            findViewById<LinearLayout>(R.id.id_mapsLayout).addView(contentView)
            mapRows.add(KeyValueRow(
                    contentView.findViewById(R.id.id_key_et)
                    , contentView.findViewById(R.id.id_value_et)))
        }

        findViewById<Button>(R.id.id_add_params).setOnClickListener {
            val contentView = LayoutInflater.from(this).inflate(R.layout.hm_item_key_value_view, null) as ViewGroup
            findViewById<LinearLayout>(R.id.id_paramsLayout).addView(contentView)
            paramRows.add(KeyValueRow(
                    contentView.findViewById(R.id.id_key_et)
                    , contentView.findViewById(R.id.id_value_et)))
        }

        findViewById<Button>(R.id.id_add_extra_params).setOnClickListener {
            val contentView = LayoutInflater.from(this).inflate(R.layout.hm_item_key_value_view, null) as ViewGroup
            findViewById<LinearLayout>(R.id.id_extraParamsLayout).addView(contentView)
            extraRows.add(KeyValueRow(
                    contentView.findViewById(R.id.id_key_et)
                    , contentView.findViewById(R.id.id_value_et)))
        }
        // false selects the local lookup, and the request button below passes true for the remote
        // request.
        findViewById<Button>(R.id.id_button_query).setOnClickListener {
            sendRequest(false)
        }
        findViewById<Button>(R.id.id_button_request).setOnClickListener {
            sendRequest(true)
        }
    }

    private fun copyToClipboard(text: String?) {
        // Null or empty text copies nothing and shows no toast.
        if (text.isNullOrEmpty()) return
        val manager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // ClipData有三种copy方法，可以copy Text，ContentUri 和 Intent
        val clipData: ClipData = ClipData.newPlainText(null, text)
        manager.setPrimaryClip(clipData)
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * 发送请求
     */
    private fun sendRequest(requestRemote: Boolean) {
        // Checks run in the order id, timeout, fallback, and the first empty field shows a toast
        // and aborts. Only emptiness is checked here; timeout is converted with toLong() on the
        // remote path only.
        var id = findViewById<EditText>(R.id.id_et_abtest_id).text.toString()
        var timeout = findViewById<EditText>(R.id.id_et_abtest_timeout).text.toString()
        var fallback = findViewById<EditText>(R.id.id_et_abtest_fallback).text.toString()
        if (id.isEmpty()) {
            Toast.makeText(this, "请输入ID", Toast.LENGTH_LONG).show()
            return
        }
        if (timeout.isEmpty()) {
            Toast.makeText(this, "请输入超时时间", Toast.LENGTH_LONG).show()
            return
        }
        if (fallback.isEmpty()){
            Toast.makeText(this, "请输入兜底版本", Toast.LENGTH_LONG).show()
            return
        }
        // Rows with an empty key or value are dropped, and a repeated key keeps the later row's
        // value, e.g. rows (a,1) and (a,2) give {a=2}.
        val maps = HashMap<String, String>()
        mapRows.forEach {
            val key = it.keyView.text.toString()
            val value = it.valueView.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                maps[key] = value
            }
        }

        val params = HashMap<String, String>()
        paramRows.forEach {
            val key = it.keyView.text.toString()
            val value = it.valueView.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                params[key] = value
            }
        }

        val extraParams = HashMap<String, String>()
        extraRows.forEach {
            val key = it.keyView.text.toString()
            val value = it.valueView.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                extraParams[key] = value
            }
        }
        // Clears earlier output so a stale result is not shown while the new one is pending.
        setResultText("")
        if (requestRemote) {
            // The result arrives through the callback, and handleResult moves rendering to the
            // main thread.
            AbTestManager.getInstance().requestAbTest(id, fallback, timeout.toLong(), params, maps, extraParams) {
                handleResult(it)
            }
        } else {
            // The local path passes neither maps nor a timeout, and its result is available at
            // once but still goes through the handler.
            val returnResult = AbTestManager.getInstance().getAbTestResult(this, id, fallback, params, extraParams)
            handleResult(returnResult)
        }
    }

    private fun handleResult(returnResult: AbTestResult) {
        mainHandler.post {
            showResult(returnResult)
        }
    }

    private fun showResult(returnResult: AbTestResult) {
        val sb = StringBuilder()
        // A type other than 0, 1 or 2 adds no source line, and the versionID line follows
        // regardless.
        when (returnResult.type) {
            0 -> {
                sb.appendLine("数据来源：在线")
            }
            1 -> {
                sb.appendLine("数据来源：缓存")
            }
            2 -> {
                sb.appendLine("数据来源：兜底数据")
            }
        }
        sb.appendLine("versionID: ${returnResult.versionID}")
        sb.appendLine("扩展参数:")
        // When versionArgs is null, the header line is printed with nothing under it.
        returnResult.versionArgs?.let {
            val str = JSON.toJSONString(it)
            sb.appendLine(str)
        }
        setResultText(sb.toString())
    }

    private fun setResultText(text:String){
        findViewById<TextView>(R.id.id_tv_result).text = text
    }

    /**
     * Ends every line with \r\n.
     */
    private fun StringBuilder.appendLine(str: String) {
        this.append(str)
        this.append("\r\n")
    }

    fun reset() {
            }

    /**
     * Holds the key and value EditTexts of one inflated row so their current text can be read when
     * a request is built.
     */
    class KeyValueRow(keyEditText: EditText, valueEditText: EditText) {
        var keyView: EditText
        var valueView: EditText

        init {
            keyView = keyEditText
            valueView = valueEditText
        }

    }
}
