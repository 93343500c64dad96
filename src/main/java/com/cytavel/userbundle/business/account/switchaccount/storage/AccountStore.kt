/*
 * Keeps the saved-account list and the current account as JSON in one shared-preferences file,
 * under two keys. Each change to the list reads the whole UserAccountInfo, edits it in memory and
 * writes it back as one JSON string. Reads that throw fall back to null or to an empty
 * UserAccountInfo, and writes that throw return false or are swallowed. addAccount puts the newest
 * login first, while removeAccount and updateAccountInfo find entries by guid.
 */
package com.cytavel.userbundle.business.account.switchaccount.storage

import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

object AccountStore {

    /**
     * Any parse or storage exception turns into null, so callers cannot tell "no current account"
     * from "unreadable data".
     */
    fun getCurrentAccount(context: Context): UserDetailInfo? {
        return try {
            val sp = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo_list")
            val detailInfoJson = sp.getString("user_login_success_account_info_current")
            JsonUtils2.fromJson(detailInfoJson, UserDetailInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Overwrites the whole stored list. A true result only means no exception was thrown.
     */
    fun saveAccountList(context: Context, userAccountInfo: UserAccountInfo): Boolean {
        return try {
            val userInfoListJson = JsonUtils2.toJson(userAccountInfo)
            SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo_list")
                .putString("user_login_success_userinfo_list", userInfoListJson)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Both parts of info must be non-null. It returns false when nothing is saved yet, and it
     * never adds an entry that is missing.
     */
    fun updateAccountInfo(context: Context, info: UserDetailInfo?): Boolean {
        return try {
            if (info?.loginInfo == null || info.mineInfo == null) false else {
                // Read local account
                val userAccountInfo = getAccountList(context)
                if (userAccountInfo.loginInfoList == null) {
                    return false
                }

                val userDetailInfoList = userAccountInfo.loginInfoList
                if (userDetailInfoList != null) {
                    for (userDetailInfo in userDetailInfoList) {
                        // Entries are skipped when the saved guid is null or the incoming guid is
                        // empty.
                        if (userDetailInfo.loginInfo?.guid != null &&
                            !TextUtils.isEmpty(info.loginInfo!!.guid)
                        ) {
                            val userGuid: String? = userDetailInfo.loginInfo?.guid
                            if (userGuid == info.loginInfo!!.guid) {
                                // Keeps the stored checkSn when the new one is empty, because
                                // verifyToken sends checkSn with the token check; for example, a
                                // stored "x" and an incoming "" leave "x".
                                if (TextUtils.isEmpty(info.loginInfo?.checkSn)) {
                                    info.loginInfo?.checkSn = userDetailInfo.loginInfo?.checkSn
                                }
                                userDetailInfo.loginInfo = info.loginInfo
                                userDetailInfo.mineInfo = info.mineInfo
                            }
                        }
                    }
                }

                // Writes back even when no guid matched, and still returns true.
                val userInfoListJson = JsonUtils2.toJson(userAccountInfo)
                SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo_list")
                    .putString("user_login_success_userinfo_list", userInfoListJson)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The match uses equality on a nullable guid, so a null info.guid also removes entries whose
     * loginInfo or guid is null.
     */
    fun removeAccount(context: Context, info: LoginInfo?): Boolean {
        if (info == null) return false
        try {
            val userAccountInfo = getAccountList(context)
            if (userAccountInfo.loginInfoList == null || userAccountInfo.loginInfoList!!.isEmpty()){
                return false
            }
            val userDetailInfoList = userAccountInfo.loginInfoList
            if (userDetailInfoList != null) {
                val it = userDetailInfoList.iterator()
                while (it.hasNext()){
                    val userDetailInfo = it.next()
                    if (userDetailInfo.loginInfo?.guid == info.guid){
                        it.remove()
                    }
                }
            }
            // The result of saveAccountList is ignored. True means the removal ran without an
            // exception, not that the write succeeded.
            saveAccountList(context, userAccountInfo)
            return true
        } catch (e: Exception) {
            return false
        }
    }


    /**
     * 添加账号
     */
    fun addAccount(context: Context, info: LoginInfo?, info1: MineInfo?): Boolean {
        try {
            val userAccountInfo = getAccountList(context)
            if (userAccountInfo.loginInfoList == null) {
                userAccountInfo.loginInfoList = ArrayList()
            }

            val userDetailInfoList = userAccountInfo.loginInfoList
            if (userDetailInfoList != null) {
                // Trace of the loop. An entry with a null loginInfo or guid, or an incoming null
                // guid, breaks out before anything is added. A matching guid is removed and
                // re-added at the front. If the list runs out with no match, the new entry is
                // added.
                val it = userDetailInfoList.iterator()
                // 遇到无效账号时直接结束, 不添加新账号; 找到同一账号时移除后再添加
                while (true) {
                    if (it.hasNext()) {
                        val userDetailInfo = it.next()
                        if (userDetailInfo.loginInfo == null) break
                        if (userDetailInfo.loginInfo?.guid == null) break
                        if (info?.guid != null) {
                            if (userDetailInfo.loginInfo?.guid != info.guid) continue
                            it.remove()
                        } else break
                    }

                    //如果登录账号数超过2个,则删除列表末尾(最早添加)的账号
                    if (userDetailInfoList.size > 2) {
                        userDetailInfoList.removeAt(userDetailInfoList.size - 1)
                    }
                    val userDetailInfo = UserDetailInfo(info, info1)
                    userDetailInfoList.add(0, userDetailInfo)
                    break
                }
            }
            // Also runs when the loop broke without adding, so the list is rewritten unchanged and
            // true is still returned.
            saveAccountList(context, userAccountInfo)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Never returns null, but loginInfoList may be null, which is why every caller checks it.
     */
    fun getAccountList(context: Context): UserAccountInfo {
        return try {
            val sp = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo_list")
            val userAccountInfoJson = sp.getString("user_login_success_userinfo_list")
            JsonUtils2.fromJson(userAccountInfoJson, UserAccountInfo::class.java)
        } catch (e: Exception) {
            UserAccountInfo()
        }
    }

    /**
     * Exceptions are swallowed, so a failed write gives the caller no signal.
     */
    fun saveCurrentAccount(context: Context, info: LoginInfo?, info1: MineInfo?) {
        try {
            val userDetailInfo = UserDetailInfo(info, info1)
            val json = JsonUtils2.toJson(userDetailInfo)
            val sp1 = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo_list")
            sp1.remove("user_login_success_account_info_current")
            val sp2 = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo_list")
            sp2.putString("user_login_success_account_info_current", json)
        } catch (e: Exception) {
        }
    }

}
