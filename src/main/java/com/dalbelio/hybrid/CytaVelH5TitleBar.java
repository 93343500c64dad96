package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.bumptech.glide.Glide;

/**
 * H5 容器页的标题栏：状态栏占位、返回、标题、关闭和右上角菜单（文字或图标）
 */
public class CytaVelH5TitleBar implements H5TitleView, View.OnClickListener {

    protected final Context context;
    protected final View contentView;
    public final View statusBarAdjustView;
    public final View h5TitleBarReLayout;
    public final View backContainer;
    public final TextView btBack;
    public final TextView btText;
    public final ImageView btIcon;
    protected final TextView tvTitle;
    protected final View btClose;
    private H5Page h5Page;

    public CytaVelH5TitleBar(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.sk_h5_title_bar, null);
        statusBarAdjustView = contentView.findViewById(R.id.sk_h5_status_bar_adjust);
        h5TitleBarReLayout = contentView.findViewById(R.id.sk_h5_title_bar);
        backContainer = contentView.findViewById(R.id.sk_h5_back_container);
        btBack = contentView.findViewById(R.id.sk_h5_back);
        tvTitle = contentView.findViewById(R.id.sk_h5_title);
        btClose = contentView.findViewById(R.id.sk_h5_close);
        btText = contentView.findViewById(R.id.sk_h5_option_text);
        btIcon = contentView.findViewById(R.id.sk_h5_option_icon);
        btClose.setOnClickListener(this);
        btText.setOnClickListener(this);
        btIcon.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** 关闭按钮关掉所在页面 */
    @Override
    public void onClick(View view) {
        if (view == btClose && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void showCloseButton(boolean show) {
        btClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 沉浸式状态栏：标题栏上方留出状态栏高度，并铺上 color */
    public void openTranslucentStatusBarSupport(int color) {
        statusBarAdjustView.setBackgroundColor(color);
        statusBarAdjustView.setVisibility(View.VISIBLE);
    }

    public H5Page getH5Page() {
        return h5Page;
    }

    public void setH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
    }

    /** 右上角菜单：有 title 显示文字，否则有 icon 显示图标，都没有则隐藏 */
    public void setOptionMenu(JSONObject jsonObject) {
        String title = H5Utils.getString(jsonObject, "title");
        String icon = H5Utils.getString(jsonObject, "icon");
        btText.setVisibility(View.GONE);
        btIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            btText.setText(title);
            btText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(icon)) {
            Glide.with(context).load(icon).into(btIcon);
            btIcon.setVisibility(View.VISIBLE);
        }
    }
}
