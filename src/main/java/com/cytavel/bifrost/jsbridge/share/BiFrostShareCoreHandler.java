/*
 * Runs shares through a ShareCore set up with the configured WeChat app id and the given
 * ShareInfo. handleShare sends types 1 and 2 to wxShare, 3 and 4 to qqShare, and 5 to sinaShare.
 * It records the requested type in lastClickShareType, which the asynchronous ShareCore callback
 * reads and clears. The outcome goes to mShareResultListener when one is set, and otherwise to a
 * toast.
 */
package com.cytavel.bifrost.jsbridge.share;

import android.content.Context;

import com.talrelia.ckshare.ShareCore;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.intf.IShareCallback;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.ui.widget.HMUIToast;

public class BiFrostShareCoreHandler extends BaseShareItemHandler {
	
	private static final ShareInfo EMPTY_SHARE_INFO = new ShareInfo();
	private ShareCore shareCore;
	/**
	 * -1 means no share is pending, and callbacks that arrive in that state are ignored.
	 */
	private int lastClickShareType = -1;
	
	private Context mContext;
	
	private int shareMediaType = 5;
	
	public BiFrostShareCoreHandler(Context context) {
		this(context, EMPTY_SHARE_INFO);
	}
	
	public BiFrostShareCoreHandler(Context context, ShareInfo inShareInfo) {
		super();
		mContext = context;
		shareCore = new ShareCore(context);
		shareCore.setWxAppId(BiFrostConfig.Companion.getInstance().getWxId());
		shareCore.setShareInfo(inShareInfo);
		shareCore.setiShareCallback(new IShareCallback() {
			@Override
			public void callback(int type, int code) {
				int shareType = lastClickShareType;
				// Clearing the field before reporting means a repeated callback for the same share
				// finds -1 and is ignored.
				lastClickShareType = -1;
				if (shareType != -1) {
					// Only code 0 counts as success.
					boolean success = code == 0;
					if (mShareResultListener != null) {
						mShareResultListener.OnShareResult(shareType, success);
					} else {
						// Without a listener, no toast is shown when the callback's own type is 1
						// or 2.
						if ((type != 1) && (type != 2)) {
							String msg = success?"分享成功":"分享失败";
							HMUIToast.toast(context,msg);
						}
					}
				}
			}
		});
	}
	
	@Override
	public boolean canHandle(int shareType) {
		return shareType == 1 || shareType == 2 || shareType == 3 || shareType == 4 || shareType == 5 || shareType == 6;
	}
	
	public ShareCore getShareCore() {
		return shareCore;
	}
	
	@Override
	public boolean handleShare(int shareType) {
		return handleShare(shareType, shareMediaType);
	}
	
	public boolean handleShare(int shareType, int mediaType) {
		lastClickShareType = shareType;
		// result stays true for types 1 to 5; the default branch sets it to false.
		boolean result = shareCore != null && shareCore.getShareInfo() != null;
		if (!result) {
			return false;
		}
		ShareInfo shareInfo = shareCore.getShareInfo();
		switch (shareType) {
			case 1:
				// Mini-program sharing is chosen only when both the user name and the path are
				// set, and it uses media type 6 instead of mediaType.
				if (shareInfo == null || shareInfo.getMiniProgramUserName() == null || shareInfo.getMiniProgramPath() == null) {
					shareCore.wxShare(false, mediaType);
				} else {
					// 小程序分享
					shareCore.wxShare(false, 6);
				}
				break;
			case 2:
				shareCore.wxShare(true, mediaType);
				break;
			case 3:
				shareCore.qqShare(false, mediaType);
				break;
			case 4:
				shareCore.qqShare(true, mediaType);
				break;
			case 5:
				shareCore.sinaShare(mediaType);
				break;
			// Any other type, including 6, which canHandle accepts, clears the pending type and
			// returns false.
			default:
				lastClickShareType = -1;
				result = false;
				break;
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		shareCore.close();
	}
	
	public void setShareInfo(ShareInfo shareInfo){
		shareCore.setShareInfo(shareInfo);
	}

	public void setShareMediaType(int shareMediaType) {
		this.shareMediaType = shareMediaType;
	}
}
