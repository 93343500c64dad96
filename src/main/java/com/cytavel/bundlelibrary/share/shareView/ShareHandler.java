package com.cytavel.bundlelibrary.share.shareView;

/**
 * BaseShareView asks handlers in the order they were added. Only the first one whose
 * canHandleShareItem returns true handles the click, and its return value is ignored.
 */
public interface ShareHandler {

    /**
     * 判断是否可以处理这个分享项
     * @param shareType
     * @return
     */
    boolean canHandleShareItem(int shareType);


    /**
     * 处理分享项
     * @param shareItemType
     */
    boolean handleShareItem(int shareItemType);

    /**
     * 设置分享结果监听器
     * @param listener
     */
    void setResultListener(ShareResultCallback listener);


    /**
     * 分享结果回调
     */
    public interface ShareResultCallback{

        /**
         * 分享结果
         * @param shareType
         * @param result true，调用分享服务成功，false调用分享服务失败
         */
        void OnShareResult(int shareType, boolean result);
    }

    void reset();

}
