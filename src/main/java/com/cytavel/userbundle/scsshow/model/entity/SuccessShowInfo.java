/*
 * Describes how a success screen looks and what it does: title, icon, subtitle, message, confirm
 * button, click targets as Intents or strings, and UBT event names. It implements Parcelable so it
 * can travel between Android components. writeToParcel and the private Parcel constructor must use
 * the same field order, because a Parcel is read in sequence with no field names. CREATOR is a
 * ClassLoaderCreator, so the three Intent fields can be rebuilt with the caller's class loader.
 */
package com.cytavel.userbundle.scsshow.model.entity;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 充押金或者骑行卡成功信息展示
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class SuccessShowInfo implements Parcelable {

    /**
     * 标题
     */
    private String title;

    /**
     * 图标
     */
    private int iconResId;

    /**
     * 子标题
     */
    private String subTitle;
    /**
     * 子标题颜色
     */
    private int subTitleColor;
    /**
     * 提示信息
     */
    private String message;
    /**
     * 信息点击跳转
     */
    private transient Intent messageIntent;
    /**
     * 提示信息颜色
     */
    private int messageColor;

    /**
     * 信息字体大小
     */
    private int messageTextSize;

    /**
     * 是否展示信息左边图标
     */
    private boolean isShowMessageLeftDrawable = false;

    /**
     * 按钮文案
     */
    private String confirmMsg;

    /**
     * 是否展示确定按钮
     */
    private boolean isShowConfirm = true;

    /**
     * 成功展示确定按钮跳转
     */
    private transient Intent successShowIntent;
    /**
     * 跳转requestCode
     */
    private int requestCode;

    /**
     * 跳转详情
     */
    private String jumpDetail;

    /**
     * 点击跳转
     */
    private String jumpClick;

    /**
     * 点击跳转意图
     */
    private transient Intent jumpClickIntent;

    /**
     * 提示信息点击UBT
     */
    private String messageClickLogEvent;

    /**
     * 确认按钮点击UBT
     */
    private String confirmClickLogEvent;

    /**
     * 页面
     */
    private String pageLogEvent;

    /**
     * Returns 0, flagging no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is not the declaration order, since messageIntent follows messageTextSize,
     * and the private constructor mirrors it exactly. A new field must go at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.iconResId);
        dest.writeString(this.subTitle);
        dest.writeInt(this.subTitleColor);
        dest.writeString(this.message);
        dest.writeInt(this.messageColor);
        dest.writeInt(this.messageTextSize);
        // writeParcelable also accepts null, and readParcelable then gives null back, so unset
        // Intents round-trip safely.
        dest.writeParcelable(this.messageIntent, flags);
        // Booleans are written as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isShowMessageLeftDrawable ? (byte) 1 : (byte) 0);
        dest.writeString(this.confirmMsg);
        dest.writeByte(this.isShowConfirm ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.successShowIntent, flags);
        dest.writeInt(this.requestCode);
        dest.writeString(this.jumpDetail);
        dest.writeString(this.jumpClick);
        dest.writeParcelable(this.jumpClickIntent, flags);
        dest.writeString(this.messageClickLogEvent);
        dest.writeString(this.confirmClickLogEvent);
        dest.writeString(this.pageLogEvent);
    }

    /**
     * Needed explicitly because declaring the private constructor removes the implicit one, and
     * Jackson and callers build instances through it. Defaults are isShowConfirm true and
     * isShowMessageLeftDrawable false.
     */
    public SuccessShowInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The loader goes to readParcelable
     * for each Intent; when it is null, the framework's default loader is used.
     */
    private SuccessShowInfo(Parcel in, ClassLoader loader) {
        this.title = in.readString();
        this.iconResId = in.readInt();
        this.subTitle = in.readString();
        this.subTitleColor = in.readInt();
        this.message = in.readString();
        this.messageColor = in.readInt();
        this.messageTextSize = in.readInt();
        this.messageIntent = in.readParcelable(loader);
        this.isShowMessageLeftDrawable = in.readByte() != 0;
        this.confirmMsg = in.readString();
        this.isShowConfirm = in.readByte() != 0;
        this.successShowIntent = in.readParcelable(loader);
        this.requestCode = in.readInt();
        this.jumpDetail = in.readString();
        this.jumpClick = in.readString();
        this.jumpClickIntent = in.readParcelable(loader);
        this.messageClickLogEvent = in.readString();
        this.confirmClickLogEvent = in.readString();
        this.pageLogEvent = in.readString();
    }

    /**
     * The framework calls the two-argument variant when it has a class loader, and the
     * one-argument variant otherwise.
     */
    public static final Creator<SuccessShowInfo> CREATOR = new ClassLoaderCreator<SuccessShowInfo>() {
        @Override
        public SuccessShowInfo createFromParcel(Parcel source, ClassLoader loader) {
            return new SuccessShowInfo(source, loader);
        }

        @Override
        public SuccessShowInfo createFromParcel(Parcel source) {
            return new SuccessShowInfo(source, null);
        }

        @Override
        public SuccessShowInfo[] newArray(int size) {
            // Returns an array of nulls for the framework to fill when unparcelling arrays.
            return new SuccessShowInfo[size];
        }
    };
}
