/*
 * Exposes one lazily created wrapper whose instance methods forward to a static delegate, by
 * default an AlipayDefaultCookieSyncManager. Creating the holder's instance installs that default,
 * and setCustomCookieSyncManager swaps the delegate for every caller.
 */
package com.alipay.mobile.cookie;

import android.content.Context;

public class AlipayCookieSyncManager {

    private static IAlipayCookieSyncManager cookieSyncManager;
    
    private AlipayCookieSyncManager() {
        cookieSyncManager = new AlipayDefaultCookieSyncManager();
    }
    
    AlipayCookieSyncManager(byte x) {
        this();
    }
    
    private static void initialize(Context context) {
        cookieSyncManager.createInstance(context);
    }

    public static AlipayCookieSyncManager createInstance(Context context) {
        // get() is called for its side effect: first access to SingletonHolder runs the
        // constructor, which sets the default delegate before initialize uses it.
        if (cookieSyncManager==null) {
        	get();
        }
        initialize(context);
        return get();
    }

    private static class SingletonHolder {
    	private static final AlipayCookieSyncManager instance = new AlipayCookieSyncManager((byte)0);
    }
    
	public static AlipayCookieSyncManager get() {
		return SingletonHolder.instance;
	}
    
    public static AlipayCookieSyncManager getInstance() {
        if (cookieSyncManager==null) {
        	get();
        }
        // The delegate's return value is ignored; callers always receive the wrapper.
        cookieSyncManager.getInstance();
        return get();   
    }
    
    public void resetSync(){
        cookieSyncManager.resetSync();
    }
    
    public void run() {
        cookieSyncManager.run();
    }
    
    /**
     * The constructor runs only once, so a delegate set here stays until this method is called
     * again.
     */
    public synchronized void setCustomCookieSyncManager(IAlipayCookieSyncManager customManager){
        cookieSyncManager = customManager;
    }
    
    public void startSync() {
        cookieSyncManager.startSync();
    }

    public void stopSync() {
       cookieSyncManager.stopSync();
    }

    public void sync() {
       cookieSyncManager.sync();
    }
}
