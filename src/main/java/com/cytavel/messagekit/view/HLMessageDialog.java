/*
 * Builds and shows a push message as a Dialog whose layout, placement and text style come from an
 * HLMessageModel, then hides it after 5000 ms, on a swipe or after a tap. showMessage() drives the
 * sequence: setViewData checks the model, initView picks the layout and window style and binds the
 * child views, and initGestureDetector routes touches to PushOnGestureListener. The dialog is then
 * shown on the UI thread, with the avatar loaded by Glide and an exposure event logged. The
 * context must be an Activity, because it is cast to one throughout.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.logger.Logger;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.messagekit.R;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.engine.model.HLMessagePushStyle;
import com.cytavel.messagekit.engine.network.MessageApi;
import com.cytavel.messagekit.engine.network.NetworkServiceManager;
import com.cytavel.messagekit.engine.network.request.HLClickMessageRequest;
import com.cytavel.messagekit.util.StyleUtils;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.router.SchemeWhitelist;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送消息的弹窗
 */
public class HLMessageDialog extends Dialog {
    
    /**
     * Held as a plain Context but cast to Activity in several places, so any other Context type
     * throws ClassCastException.
     */
    private Context context;
    
    /**
     * The gesture listener reads this field, so taps and swipes act on the model last stored here.
     */
    private HLMessageModel messageInfo;
    
    private ImageView pushIconImageView;
    
    private TextView pushTitleView;
    
    private TextView pushDetailView;
    
    private LinearLayout detailsLayout;
    
    private GestureDetector mGestureDetector;
    
    //可滑动的弹窗view
    private View mPushView;
    
    //当前页面的关联
    private String pageUrl;
    
    //展样式
    private HLMessagePusher.HLMessageStyleType styleType;
    
    public HLMessageDialog(Context context, String pageUrl, HLMessagePusher.HLMessageStyleType styleType,
                           HLMessageModel messageInfo) {
        super(context, R.style.BaseDialogTheme);
        this.context = context;
        this.pageUrl = pageUrl;
        this.messageInfo = messageInfo;
        this.styleType = styleType;
    }
    
    /**
     * Each call starts its own Timer. After 5000 ms the task dismisses from the Timer thread, but
     * only if the host activity is not finishing or destroyed.
     */
    private void autoDismiss() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                if (((Activity) context).isFinishing() || ((Activity)context).isDestroyed()) {
                    return;
                }
                dismiss();
            }
        }, 5000);
    }
    
    private boolean checkDateIn24Hours(String datetime1, String datetime2) throws Exception {
        // 创建SimpleDateFormat对象，指定日期和时间的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        
        // 解析日期字符串
        Date date1 = sdf.parse(datetime1);
        Date date2 = sdf.parse(datetime2);
        
        // 计算日期差
        long diffInMillis = date2.getTime() - date1.getTime();
        if (diffInMillis < 0) {
            return false;
        }
        // 将日期差转换为小时
        double hours = (double) diffInMillis / (1000 * 60 * 60);
        
        // 检查日期差是否在24小时内
        return hours <= 24;
    }
    
    private String getCurrentTimeString() {
        // 创建SimpleDateFormat对象，指定日期和时间的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        
        // 获取当前时间
        Date now = new Date();
        
        // 格式化当前时间为字符串
        return sdf.format(now);
    }
    
    /**
     * Maps a position string to a horizontal gravity. Null or empty falls back to left, and any
     * unrecognised value also reaches left through default. For example, "middle" gives
     * LEFT|START, while "center" gives CENTER_HORIZONTAL.
     */
    private int getViewGravity(String position) {
        if (TextUtils.isEmpty(position)) {
            position = "left"; //默认居左
        }
        switch (position) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.RIGHT | Gravity.END;
            case "left":
            default:
                return Gravity.LEFT | Gravity.START;
        }
    }
    
    /**
     * 设置弹窗的手势检测
     */
    private void initGestureDetector() {
        // 创建一个 GestureDetector 对象
        mGestureDetector = new GestureDetector(context, new PushOnGestureListener());
        // Returning true claims every touch sequence, so the detector sees the move and up events
        // it needs; the root view's own click handling does not run.
        mPushView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }
    
    private boolean isLogin() {
       return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }
    
    /**
     * bottom window background dialog style
     *
     * @param window current dialog window
     */
    private void setDialogWindowBottomBaseStyle(Window window, int dp) {
        // The dp argument is applied unconverted as bottom padding in pixels, so callers convert
        // first: the spacing variant passes dp2px(20), the plain one passes 0. Not-touch-modal
        // lets outside touches reach the activity, and adjust-resize shrinks the window for the
        // soft keyboard.
        window.setWindowAnimations(R.style.TipsToastBottom);  //设置窗口弹出动画
        window.getDecorView().setPadding(0, 0, 0, dp);
        
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Writing the attributes back is what makes the width change take effect.
        window.setAttributes(wl);
        
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.setGravity(Gravity.BOTTOM);
        //输入法弹出时调整窗口大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
    }
    
    private void setDialogWindowBottomStyle(Window window) {
        setDialogWindowBottomBaseStyle(window, 0);
    }
    
    private void setDialogWindowSpacingBottomStyle(Window window) {
        setDialogWindowBottomBaseStyle(window, DensityUtils.dp2px(context, 20));
    }
    
    /**
     * Unlike the bottom base style, the top base style converts its argument itself, so 20 here
     * becomes 20dp of top padding.
     */
    private void setDialogWindowSpacingTopStyle(Window window) {
        setDialogWindowTopBaseStyle(window, 20);
    }
    
    /**
     * top window background dialog style
     *
     * @param window current dialog window
     */
    private void setDialogWindowTopBaseStyle(Window window, int dp) {
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.TipsToast);  //设置窗口弹出动画
        window.getDecorView().setPadding(0, DensityUtils.dp2px(context, dp), 0, 0);
        
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Cutout mode exists only from API 28. NEVER keeps the window out of the display cutout
        // area.
        if (Build.VERSION.SDK_INT >= 28) {
            wl.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        window.setAttributes(wl);

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
    
    private void setDialogWindowTopStyle(Window window) {
        setDialogWindowTopBaseStyle(window, 0);
    }
    
    /**
     * 文本封装
     *  @param messageInfo
     */
    private void setViewData(HLMessageModel messageInfo) {
        // With no model or no position, nothing is built, shown or logged.
        if (messageInfo != null && !TextUtils.isEmpty(messageInfo.getPosition())) {
            initView(messageInfo.getPosition(), messageInfo.getStyle(),messageInfo.getPushStyle());
            initGestureDetector();
            this.messageInfo = messageInfo;
            // The details row shows only when linkTo is set, matching onSingleTapUp, which ignores
            // taps without a link.
            if (TextUtils.isEmpty(messageInfo.getLinkTo())) {
                detailsLayout.setVisibility(View.GONE);
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
            }
            pushTitleView.setText(messageInfo.getTitle());
            pushDetailView.setText(messageInfo.getContent());
            
            // Glide.with and show() need a live activity. If the activity is finishing or
            // destroyed, the texts are filled but the dialog is never shown.
            if (context == null || ((Activity) context).isFinishing() || ((Activity) this.context).isDestroyed()) {
                return;
            }
            
            if (!(messageInfo.getAvatar() == null || messageInfo.getAvatar().length() == 0)) {
                try {
                    // On a load failure or a null drawable the icon is hidden. Returning false in
                    // both callbacks keeps Glide's default handling of the target.
                    Glide.with(context).load(messageInfo.getAvatar())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                pushIconImageView.setVisibility(View.GONE);
                                return false;
                            }
        
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (resource == null) {
                                    pushIconImageView.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        }).into(pushIconImageView);
                }catch (Exception e) {
                
                }
            } else {
                pushIconImageView.setVisibility(View.GONE);
            }
            
            // Exposure is logged before the show is attempted, so it is recorded even if show()
            // then throws.
            HashMap<String, String> map = new HashMap<>();
            map.put("msgid", this.messageInfo.getMsgId());
            map.put("pageUrl", pageUrl);
            UbtUtil.addModelExposeEvent("platform", "app_home_new", "home_push", "", map);
            
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // autoDismiss follows show(), so if show() throws, the failure is logged and
                    // no timer starts.
                    try {
                        HLMessageDialog.this.show();
                        autoDismiss();
                    } catch (Exception e) {
                        Logger.e(
                            "platformMessage HLMessageDialog show error:" + e.getMessage());
                    }
                }
            });
            
        }
    }
    
    /**
     * 弹窗view的各种样式展示
     */
    protected void initView(String position, String linkType, HLMessagePushStyle pushStyle) {
        
        // A null window ends the call before any layout is set or any view is bound.
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        // The second argument picks the layout; null or an unknown value falls back to the dark
        // layout.
        switch (linkType == null ? "darkRectangle" : linkType) {
            case "darkRectangle":
                setContentView(R.layout.plat_layout_push_dialog);
                break;
            case "lightRectangle":
                setContentView(R.layout.plat_layout_push_dialog_light);
                break;
            case "lightRoundedRectangle":
                setContentView(R.layout.plat_layout_push_dialog_light_rounded);
                break;
            default:
                setContentView(R.layout.plat_layout_push_dialog);
                break;
        }
        
        // Bottom and center both use the bottom-docked window, and the two spacing values add a
        // 20dp gap. Null or an unknown value uses the flush top style; for example, "Center" falls
        // to top because matching is case-sensitive.
        switch (position == null ? "top" : position) {
            case "bottom":
            case "center":
                setDialogWindowBottomStyle(dialogWindow);
                break;
            case "SpacingBottom":
                setDialogWindowSpacingBottomStyle(dialogWindow);
                break;
            case "SpacingTop":
                setDialogWindowSpacingTopStyle(dialogWindow);
                break;
            case "top":
            default:
                setDialogWindowTopStyle(dialogWindow);
                break;
        }
        
        // Each of these ids must exist in all three layouts, since the lookups run after whichever
        // layout was chosen.
        pushIconImageView = findViewById(R.id.iv_push_icon);
        pushTitleView = findViewById(R.id.tv_title);
        pushDetailView = findViewById(R.id.tv_push_detail);
        detailsLayout = findViewById(R.id.ll_details);
        mPushView = findViewById(R.id.rl_push_root);
        if (pushStyle != null) {
            //标题自定义样式
            int fontSize = StyleUtils.parseFontSize(pushStyle.getTitleFontSize());
            // A parsed size of 0 counts as unset, giving 16 for the title and 12 for the content;
            // setTextSize with a bare number uses sp.
            pushTitleView.setTextSize(fontSize == 0 ? 16 : fontSize);
            if ("darkRectangle".equals(linkType)) {
                pushTitleView.setTextColor(StyleUtils.parseColor(pushStyle.getTitleColor(), ""));
            } else {
                pushTitleView.setTextColor(StyleUtils.parseColor(pushStyle.getTitleColor(), ""));
            }
            pushTitleView.setGravity(getViewGravity(pushStyle.getTitlePosition()));
            
            //内容自定义样式
            int contentFontSize = StyleUtils.parseFontSize(pushStyle.getContentFontSize());
            pushDetailView.setTextSize(contentFontSize == 0 ? 12 : contentFontSize);
            if ("darkRectangle".equals(linkType)) {
                pushDetailView.setTextColor(StyleUtils.parseColor(pushStyle.getContentColor(), ""));
            } else {
                pushDetailView.setTextColor(StyleUtils.parseColor(pushStyle.getContentColor(), ""));
            }
            pushDetailView.setGravity(getViewGravity(pushStyle.getContentPosition()));
        }
    }
    
    public HLMessageDialog setMessageInfo(HLMessageModel messageInfo) {
        this.messageInfo = messageInfo;
        return this;
    }
    
    public HLMessageDialog setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }
    
    public HLMessageDialog setStyleType(HLMessagePusher.HLMessageStyleType styleType) {
        this.styleType = styleType;
        return this;
    }
    
    /**
     * The setters only store values; nothing is built or shown until this is called.
     */
    public void showMessage() {
        setViewData(messageInfo);
    }
    
    /**
     * Turns gestures on the root view into dismissal or navigation, always reading the dialog's
     * current messageInfo.
     */
    class PushOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        /**
         * 上报消息点击
         *
         * @param msgIds
         */
        private void clickMessage(List<String> msgIds) {
            // Reports without waiting: the observer overrides nothing, so the result is left to
            // ApiResultObserver's default handling.
            NetworkServiceManager.instance.create(MessageApi.class).sendClickMessage(new HLClickMessageRequest(msgIds))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<Object>() {
                });
        }
        
        private boolean isWhiteScheme(String scheme) {
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            String schemeLowerCase = scheme.toLowerCase();
            return SchemeWhitelist.INSTANCE.isExtraScheme(schemeLowerCase);
        }
        
        //跳转客户端的页面等地址
        private void routeToPage(String url) {
            // tel: links open the dialer with the number filled in, rather than placing a call.
            // The three listed app schemes open through a VIEW intent, and any failure, such as
            // the app not being installed, is swallowed. Every other URL goes to UrlRouter.
            if (url.startsWith("tel:")) {
                Uri number = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                context.startActivity(intent);
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {//第三方跳转
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                UrlRouter.from(context).url(url).open();
            }
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (messageInfo == null || messageInfo.getPosition() == null) {
                return false;
            }
            // distanceY is the previous Y minus the current Y, so it is positive when the finger
            // moves up. A top dialog closes on an upward step, and bottom or center on a downward
            // one, once a single step exceeds 10 px; any other position uses the upward rule.
            switch (messageInfo.getPosition() == null ? "top" : messageInfo.getPosition()) {
                case "bottom":
                    if (distanceY < -10.0F) {
                        dismiss();
                    }
                    break;
                case "top":
                    if (distanceY > 10.0F) {
                        dismiss();
                    }
                    break;
                case "center":
                    if (distanceY < -10.0F) {
                        dismiss();
                    }
                    break;
                default:
                    if (distanceY > 10.0F) {
                        dismiss();
                    }
                    break;
            }
            return false;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap without a link does nothing, leaving the timer or a swipe to hide the dialog.
            // With a link, the page opens first, then the click is logged and reported, and the
            // dialog is dismissed last.
            String linkTo = messageInfo.getLinkTo();
            if (!TextUtils.isEmpty(linkTo)) {
                routeToPage(linkTo);
    
                HashMap<String, String> map = new HashMap<>();
                map.put("msgid", messageInfo.getMsgId());
                map.put("pageUrl", pageUrl);
                UbtUtil.addClickBtn("app_home_new", "home_push", "platform", map);
                
                List<String> msgIds = new ArrayList<>();
                msgIds.add(messageInfo.getMsgId());
                clickMessage(msgIds);
                
                dismiss();
            }
            return false;
        }
        
    }
    
}
