/*
 * Shows one joint-card right as an avatar, a name and a question icon, and opens the right's
 * jumpUrl when the view is tapped. init inflates the layout once. setRightsInfo then fills the
 * child views and stores the RightsInfo, which the click listener reads later, so a tap before any
 * setRightsInfo call does nothing. For rights whose type is not TYPE_BIKE_CARD, a tap logs an
 * analytics click before routing. Bike-card rights skip the logging and instead get a from query
 * parameter added to the URL.
 */
package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.userbundle.web.UrlBuilder;
import com.caltalor.hzk.R;

import java.util.HashMap;

import lombok.Data;

public class JointCardRightsView extends LinearLayout {

    private TextView tvJointCardRightsName;

    private RightsInfo rightsInfo;

    private ImageView ivJointCardRightsAvatar;
    private ImageView ivQuestion;


    public JointCardRightsView(Context context) {
        this(context, null);
    }

    public JointCardRightsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JointCardRightsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        init(context);
    }

    /**
     * attachToRoot is true, so the layout's views become children of this LinearLayout, which is
     * why the findViewById calls right after can find them.
     */
    void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.user_joint_card_rights_layout,
                         this, true);


        this.ivQuestion = (ImageView) findViewById(R.id.iv_jc_rights_question);
        this.ivJointCardRightsAvatar = (ImageView) findViewById(R.id.iv_joint_card_rights_avatar);
        this.tvJointCardRightsName = (TextView) findViewById(R.id.tv_joint_card_rights_name);

        this.setOnClickListener(new OnClickListener() {

            // Each listener holds its own guard, so repeated taps are filtered per view instance.
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                // Returns early unless the guard's isNotDoubleTap check passes, so a repeated tap
                // neither routes nor logs.
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                // With no stored RightsInfo or an empty jumpUrl there is no target, so the tap is
                // dropped; this matches the question icon being hidden in that case.
                if ( rightsInfo != null && !TextUtils.isEmpty(rightsInfo.jumpUrl)) {
                    String jumpUrl = rightsInfo.jumpUrl;
                    if(rightsInfo.getType() != RightsInfo.TYPE_BIKE_CARD){
                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("additionType", "联名权益");
                        properties.put("additionValue", rightsInfo.name);
                        UbtUtil.addClickBtn("APP_单车骑行卡购买页", "APP_点击查看联名权益",
                                "骑行卡", properties);
                    }else{
                        // Only the local jumpUrl gets the parameter; rightsInfo.jumpUrl keeps its
                        // value, so repeated taps do not stack the query.
                        jumpUrl= UrlBuilder.appendQuery(rightsInfo.jumpUrl, "from", "buyCardSuccessPage");
                    }

                    UrlRouter.from(getContext()).url(jumpUrl).start();
                }
            }
        });
    }

    public void setRightsInfo(RightsInfo rightsInfo) {

        // A null argument keeps the previously shown content and stored info.
        if (rightsInfo == null) {
            return;
        }

        this.rightsInfo = rightsInfo;
        this.tvJointCardRightsName.setText(rightsInfo.name);

        // A positive avatarId is a local drawable and takes priority; zero or negative falls back
        // to loading the avatar URL with Glide.
        if (rightsInfo.getAvatarId() > 0) {
            ivJointCardRightsAvatar.setImageResource(rightsInfo.getAvatarId());
        } else {
            Glide.with(getContext()).load(rightsInfo.avatar).into(ivJointCardRightsAvatar);
        }

        ivQuestion.setVisibility(TextUtils.isEmpty(rightsInfo.jumpUrl) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * The value goes to TextView.setTextSize(float), which reads it as sp.
     */
    public void setTextSize(int sp) {
        this.tvJointCardRightsName.setTextSize(sp);
    }

    @Data
    public static class RightsInfo {
        public static final int TYPE_BIKE_CARD = 1;//单车骑行卡

        String name;
        String avatar;
        String jumpUrl;
        int avatarId;
        int type;//1为骑行卡,
    }
}
