/*
 * Lazily created, process-wide holder for one pending certification callback plus the status code
 * and message that callback reports. setCertAuthCallback stores a callback and arms the
 * certAuthByBridge flag. invoke runs the callback only while the flag is armed, then sets the
 * status to -1 and disarms, so a stored callback runs once per arming. Status and msg must be set
 * before invoke, because the callbacks read them while they run.
 */
package com.cytavel.userbundle.hybrid;

/**
 * 调度器持有callback
 */
public class CertAuthCallbackInstance implements CertAuthCallback {
    @Override
    public void invoke() {
        if (certAuthByBridge) {
            certAuthCallback.invoke();
            // The reset comes after the callback has run, so the callback still saw the real
            // status. A later invoke without a new callback does nothing.
            setCertStatus(-1);
            setCertAuthByBridge(false);
        }
    }

    private CertAuthCallback certAuthCallback;
    private int certStatus;
    //错误信息
    private String msg = "";
    private Boolean certAuthByBridge = false;

    public Boolean getCertAuthByBridge() {
        return certAuthByBridge;
    }

    public void setCertAuthByBridge(Boolean certAuthByBridge) {
        this.certAuthByBridge = certAuthByBridge;
    }

    public CertAuthCallback getCertAuthCallback() {
        return certAuthCallback;
    }

    public void setCertAuthCallback(CertAuthCallback certAuthCallback) {
        this.certAuthCallback = certAuthCallback;
        setCertAuthByBridge(true);
    }

    public void setCertStatus(int status) {
        certStatus = status;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    public String getMsg(){
        return this.msg;
    }

    private volatile static CertAuthCallbackInstance mInstance = null;

    public static synchronized CertAuthCallbackInstance getInstance() {
        //初次判断mInstance是否创建
        if (mInstance == null) {
            //加入同步锁
            synchronized (CertAuthCallbackInstance.class) {
                //二次判断mInstance是否创建
                if (mInstance == null) {
                    //创建mInstance
                    mInstance = new CertAuthCallbackInstance();
                }
            }
        }
        //返回mInstance
        return mInstance;
    }
}
