/*
 * Holds process-wide IM state in a companion object. `init` sets up the app context, the local
 * database and the RongCloud client, after which `connect` starts a single connection attempt
 * guarded by `hasConnected`. Updates from the RongCloud status listener and the connect callback
 * are merged into one LiveData of ints that screens observe. A read/write-locked set of message
 * listeners and a single CMD listener slot let other code register and read handlers.
 * `ensureDatabaseInit` lets callers recheck and repeat database setup before touching the
 * conversation and message tables.
 */
package com.cytavel.imbundle

import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.listener.ImListener
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.imGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration
import io.rong.imlib.RongIMClient
import java.util.ConcurrentModificationException
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * With a private constructor and every member in the companion object, all state here is shared
 * across the process and no instance is created.
 */
class ImManager private constructor() {

    companion object {

        /**
         * Text form of the token-incorrect error code, in the same `toString()` form that
         * `onError` hands to the caller's `onChange`.
         */
        private val incorrectTokenCode by lazy { RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.toString() }

        /**
         * Starts at -1 before any status is reported; after that it holds 0, 1 or 2.
         */
        private val connectionStatusLiveData by lazy { MutableLiveData(-1) }

        private const val TAG = "HelloImManager"
        private const val KEY_USER_ID = "key_user_id"

        /**
         * LinkedHashSet keeps registration order and ignores a listener added twice; it is read
         * and changed only under `listenersLock`.
         */
        private val listeners = LinkedHashSet<ImMessageListener>()

        // 线程安全保护
        private val listenersLock by lazy { ReentrantReadWriteLock() }

        /**
         * Set only after FlowManager.init succeeds, so a failed attempt leaves later calls free to
         * try again.
         */
        private val databaseInitFlag by lazy { AtomicBoolean(false) }

        /**
         * Set before the setup work runs, so a second `init` call returns at once, even with a
         * different appKey.
         */
        private val managerInitFlag by lazy { AtomicBoolean(false) }

        // 专门的CMD消息监听器
        private var cmdMessageListener: CmdMessageListener? = null

        /**
         * Set before connecting, so repeated connect calls during a pending attempt do nothing.
         * Only onError and logout clear it.
         */
        @Volatile
        private var hasConnected = false

        private var context: Context? = null

        private val connectionStatusListener by lazy {
            RongIMClient.ConnectionStatusListener { status ->
                this.handleConnectionStatus(status)
            }
        }

        /**
         * maps the RongCloud connection status to 0 (connecting), 1 (connected) or 2 (disconnected)
         */
        private fun handleConnectionStatus(status: RongIMClient.ConnectionStatusListener.ConnectionStatus?) {
            // Any status not listed falls to `else` and is reported as connected (1).
            val state = when (status) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING -> 0
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> 1

                RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.SUSPEND,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.TIMEOUT,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> 2

                else -> 1
            }
            // `postValue` works from the SDK's callback thread; several posts made before the main
            // thread runs may collapse into the last one.
            connectionStatusLiveData.postValue(state)
            Logger2.debug(TAG, "connectStatus :: " + status!!.value + "#" + status.message)
        }

        /**
         * i listened something of status about im
         */
        fun observeConnectionStatus(owner: LifecycleOwner, observer: Observer<Int>) {
            connectionStatusLiveData.observe(owner, observer)
        }

        /**
         * i listened something of status about im
         */
        fun observeConnectionStatusForever(observer: Observer<Int>) {
            connectionStatusLiveData.observeForever(observer)
        }

        @Synchronized
        fun init(context: Context, appKey: String) {
            if (!managerInitFlag.get()) {
                managerInitFlag.set(true)
                // Prefers the app from `Utils.getApp`; any exception there falls back to the given
                // context or its application context.
                val con = (try {
                    Utils.getApp()
                } catch (_: Exception) {
                    null
                })
                    // fall back to the given context when no application is available
                    ?: if (context is Application) context else context.applicationContext
                // The context is stored before database setup so that `ensureDatabaseInit` can
                // reuse it later.
                setAppContext(con)
                initDatabase(con)

                // `RongIMClient.init` has to run before `getInstance` and the listener
                // registration below.
                RongIMClient.init(con, appKey, false)
                RongIMClient.getInstance().setReconnectKickEnable(true)
                RongIMClient.setConnectionStatusListener(connectionStatusListener)
            }
        }

        @Synchronized
        fun initDatabase(context: Context) {
            if (!databaseInitFlag.get()) {
                try {
                    // 使用构建的 database holder
                    val flowConfig = FlowConfig.Builder(context.applicationContext)
                        .addDatabaseHolder(imGeneratedDatabaseHolder::class.java)
                        .openDatabasesOnInit(true)
                        .build()
                    FlowManager.init(flowConfig)
                    databaseInitFlag.set(true)
                    Logger2.info("Im Database init Ok")
                } catch (e: ConcurrentModificationException) {
                    // On ConcurrentModificationException it yields and calls itself again;
                    // `@Synchronized` is reentrant, so the nested call already holds the lock.
                    // Other exceptions propagate to the caller.
                    Logger2.info("Im Database init Fail " + e.message)
                    // yield the current thread and try again
                    Thread.yield()
                    initDatabase(context)
                }
            }
        }

        @Synchronized
        fun ensureDatabaseInit() {
            if (!databaseInitFlag.get()) {
                // With the flag unset, the stored context is used first and `Utils.getApp` second;
                // if neither is available, nothing is initialised.
                context?.let { initDatabase(it) }
                    ?: run {
                        val con = try {
                            Utils.getApp()
                        } catch (_: Exception) {
                            null
                        }
                        con?.let { initDatabase(it) }
                    }
            } else {
                // When setup is flagged as done, looking up both table names checks that
                // FlowManager still knows them. InvalidDBConfiguration clears the flag, and the
                // recursive call reruns setup through the branch above.
                try {
                    FlowManager.getTableName(ImConversation::class.java)
                    FlowManager.getTableName(ImMessage::class.java)
                } catch (exception: InvalidDBConfiguration) {
                    databaseInitFlag.set(false)
                    ensureDatabaseInit()
                }
            }
        }

        /**
         * save app context
         */
        @Synchronized
        fun setAppContext(context: Context) {
            // Stores the application context rather than the context passed in.
            this.context = context.applicationContext
        }

        /**
         * save current user's info to local
         */
        @Synchronized
        fun saveUserId(userId: String) {
            // The key is KEY_USER_ID followed by the logged-in account's user id, so each account
            // keeps its own saved value. Without a stored context the call does nothing.
            context?.let { context ->
                SharedPrefsHelper.getInstance(context)
                    .putString(KEY_USER_ID + AccountManager.getInstance().getUserInfo().getUserId(), userId)
            }
        }

        /**
         * get current user's info to local
         */
        @Synchronized
        fun getUserId(): String {
            // Returns "" when no context was set or when nothing was saved for the current
            // account.
            context?.let { context ->
                return SharedPrefsHelper.getInstance(context)
                    .getString(KEY_USER_ID + AccountManager.getInstance().getUserInfo().getUserId(), "")
                    ?: ""
            } ?: run {
                return ""
            }
        }

        /**
         * connects to rong cloud unless already connected
         */
        @Synchronized
        fun connect(token: String, connectCallback: ImListener) {
            if (!hasConnected) {
                hasConnected = true
                // The receive listener is installed before connecting, so messages that arrive
                // right after the connection reach ImMessageReceiver.
                RongIMClient.setOnReceiveMessageListener(ImMessageReceiver())
                try {
                    UbtTracker.getInstance().track(
                        ExposeEvent("hitch", "hitch_im_connect", "hitch_im_connect_start", "hitch_im_connect_start", 1)
                    )
                    RongIMClient.connect(token, ConnectCallbackHandler(connectCallback))
                } catch (e: Exception) {
                    // Exceptions from tracking or from `connect` are logged and not rethrown.
                    Logger2.error(TAG, " exception -- ${e.message}")
                }
            }
        }

        /**
         * Passes RongCloud's connect result to the caller's ImListener: success goes to
         * `onRefresh`, and failure goes to `onChange` with the error code text.
         */
        class ConnectCallbackHandler(
            private val connectCallback: ImListener
        ) : RongIMClient.ConnectCallback() {
            // Connected successfully
            override fun onSuccess(userId: String?) {
                // Reports connected directly, in addition to whatever the status listener posts.
                connectionStatusLiveData.postValue(1)
                connectCallback.onRefresh()
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                // The flag is cleared before `onChange` runs, so the caller can retry `connect`
                // from inside that callback.
                hasConnected = false
                // This text can be compared with `incorrectToken` to detect a bad token.
                connectCallback.onChange(errorCode.toString())
                UbtTracker.getInstance().track(
                    ExposeEvent("hitch", "hitch_im_connect", "hitch_im_connect_error", "hitch_im_connect_error", 1)
                )
            }

            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {
                // empty
            }
        }

        @Synchronized
        fun logout() {
            RongIMClient.getInstance().logout()
            // Clearing the flag after logout lets the next `connect` start a new attempt.
            hasConnected = false
        }

        // 线程安全的监听器操作
        fun addListener(imListener: ImMessageListener) {
            // The write lock keeps readers in `getListeners` from copying the set while it
            // changes.
            listenersLock.write {
                listeners.add(imListener)
            }
        }

        fun removeListener(imListener: ImMessageListener) {
            listenersLock.write {
                listeners.remove(imListener)
            }
        }

        // 线程安全的获取监听器列表方法
        fun getListeners(): List<ImMessageListener> {
            return listenersLock.read {
                // The copy lets callers iterate and notify listeners outside the lock while others
                // add or remove.
                listeners.toList() // 返回副本
            }
        }

        fun setConnectionStatus(status: Int) {
            // Uses `setValue`, so it must be called on the main thread, unlike the posting in
            // `handleConnectionStatus`.
            connectionStatusLiveData.value = status
        }

        fun getConnectionStatusValue(): Int {
            // Returns -1 before any status arrives and 2 only if the value is null. Posted values
            // appear here only after the main thread applies them.
            return connectionStatusLiveData.value ?: 2
        }

        // 专门的CMD消息监听器设置
        @Synchronized
        fun setCmdMessageListener(listener: CmdMessageListener) {
            // There is one slot, so setting a listener replaces the previous one.
            cmdMessageListener = listener
        }

        @Synchronized
        fun getCmdMessageListener(): CmdMessageListener? = cmdMessageListener

        // 清理监听器资源
        fun clearListeners() {
            // Empties only the message-listener set; the CMD listener is left as it is.
            listenersLock.write {
                listeners.clear()
            }
        }

        val incorrectToken: String
            get() = incorrectTokenCode
    }
}
