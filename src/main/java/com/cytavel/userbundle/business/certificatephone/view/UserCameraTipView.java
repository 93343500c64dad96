/*
 * Tip card for photographing one side of an ID card: a sized sample image, a title, a list of text
 * tips, a strip of example images and a take-picture button. init inflates the layout, sizes the
 * sample image from the screen and wires the button. setType then fills in the content for side 1
 * or 2 by delegating to UserCameraContentTipView and UserCameraImageTipView. A take-picture click
 * reaches the CameraTipListener as onTipDismissed, and the setters return this so calls can be
 * chained.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.publicbundle.utils.ScreenUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.contract.CameraTipListener;
import com.cytavel.userbundle.business.certificatephone.model.UserCameraContentTipItem;

import java.util.ArrayList;
import java.util.List;

public class UserCameraTipView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private UserCameraImageTipView imageTipView;
    private UserCameraContentTipView contentTipView;
    private ImageView tipView;
    private TextView takePictureView;
    private TextView titleView;

    private CameraTipListener listener;
    private DoubleTapGuard doubleTap;

    public UserCameraTipView(Context context) {
        this(context, null);
        doubleTap = new DoubleTapGuard();
    }

    public UserCameraTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        doubleTap = new DoubleTapGuard();
    }

    public UserCameraTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        doubleTap = new DoubleTapGuard();
    }


    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot false so the child views can be found and resized before
        // addView attaches the tree.
        View view = LayoutInflater.from(context).inflate(R.layout.module_user_view_camera_tip, this, false);
        imageTipView = view.findViewById(R.id.image_tip);
        contentTipView = view.findViewById(R.id.content_tip);
        tipView = view.findViewById(R.id.tip);
        titleView = view.findViewById(R.id.title);
        takePictureView = view.findViewById(R.id.take_picture);


        // 设置tip大小
        // 图片长宽比: 540:340 所占屏幕大小比例
        double divide = 0.57;
        //获取屏幕信息
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int minSide = Math.min(screenWidth, screenHeight);
        // Height is 57% of the shorter screen side and width is 1.59 times that, close to 540:340.
        // For a 1080×2340 screen, height is (int)(1080×0.57)=615 and width is (int)(1.59×615)=977.
        int height = (int) (minSide * divide);
        int width = (int) (1.59f * (float) height);
        // The cast requires the tip image's parent in the layout to be a ConstraintLayout;
        // otherwise it throws ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        tipView.setLayoutParams(lp);

        addView(view);
        takePictureView.setOnClickListener(this);
    }

    public UserCameraTipView setListener(CameraTipListener listener) {
        this.listener = listener;
        return this;
    }

    public UserCameraTipView setTakePictureVisibility(int visibility) {
        if (takePictureView != null) {
            takePictureView.setVisibility(visibility);
        }
        return this;
    }

    public UserCameraTipView setType(int type) {
        // If any of these views was not found in the layout, setType changes nothing.
        if (tipView == null
                || titleView == null
                || context == null) {
            return this;
        }
        String url = "";
        // Any type other than 1 or 2 leaves the image, title and tips as they were.
        switch (type) {
            // 正面
            case 1:
                url = "https://resource.cdn.example/informationCollection_frontPhoto.webp";
                ImageLoader2.INSTANCE.load(url, tipView);
                titleView.setText(context.getString(R.string.camera_alipay_front_tip_title));
                // Both sides share the same three text tips; only the sample image, title and
                // image strip differ.
                initContentTip();
                initFrontImageTip();
                break;
            // 反面
            case 2:
                url = "https://resource.cdn.example/informationCollection_backPhoto.webp";
                ImageLoader2.INSTANCE.load(url, tipView);
                titleView.setText(context.getString(R.string.camera_alipay_back_tip_title));
                initContentTip();
                initBackImageTip();
                break;
        }
        return this;
    }

    private void initBackImageTip() {
        if (context == null
                || imageTipView == null) {
            return;
        }
        imageTipView.setItem(R.array.tip_back_images);
    }

    private void initFrontImageTip() {
        if (context == null
                || imageTipView == null) {
            return;
        }
        imageTipView.setItem(R.array.tip_front_images);
    }

    private void initContentTip() {
        if (context == null
                || contentTipView == null) {
            return;
        }
        // Every row uses the same non-zero icon resource, so the content view shows the icon on
        // each row.
        List<UserCameraContentTipItem> items = new ArrayList<>();
        items.add(new UserCameraContentTipItem(R.drawable.module_user_icon_camera_tip, context.getString(R.string.camera_alipay_tip_1)));
        items.add(new UserCameraContentTipItem(R.drawable.module_user_icon_camera_tip, context.getString(R.string.camera_alipay_tip_2)));
        items.add(new UserCameraContentTipItem(R.drawable.module_user_icon_camera_tip, context.getString(R.string.camera_alipay_tip_3)));
        contentTipView.setItem(items);
    }


    @Override
    public void onClick(View view) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        // With no listener set, the tap still passes through the guard but does nothing else.
        if (listener == null) {
            return;
        }
        // The take-picture view is the only one registered with this listener, so this is the only
        // route to onTipDismissed.
        if (view.getId() == R.id.take_picture) {
            listener.onTipDismissed();

        }

    }

}
