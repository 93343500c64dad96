/*
 * Serializable Jackson model of a single card right. It holds texts, a link, an icon given either
 * as a string or as an int resource id, two flags and a type code. Unknown JSON fields are
 * ignored.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardRight implements Serializable {

    public static final int TYPE_BIKE_CARD = 1;//骑行卡

    protected String rightTitle;                 //权益名称
    protected String rightIcon;                  //权益Icon
    protected String rightDesc;                  //权益描述
    protected String scatteredPage;              //入口链接,可空
    protected String rightText;                  //首页左上角文案,全国必输
    protected int rightIconResId;                //权益Icon ID
    protected boolean elemeShowDraw;             //ele头部是否显示领取按钮,1显示
    /**
     * Because this boolean starts with "is", Lombok names the accessors isLocalRights() and
     * setLocalRights().
     */
    protected boolean isLocalRights;                //是否为本地权益 1为本地权益
    /**
     * TYPE_BIKE_CARD is the only named value for type.
     */
    protected int type;                     //卡券类型


}
