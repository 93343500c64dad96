/*
 * Shows a collected card as one square image with a count badge. The constructors all lead to
 * init, which inflates the layout and picks the image size from the screen width in dp.
 * setCardInfo then decides what is drawn. With no cards, the badge is hidden and the image comes
 * from the default URL, or from a bundled drawable when that URL is empty. Otherwise, the first
 * card's picture is loaded and the badge shows the card count when there is more than one card.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.constant.Config;

import java.util.ArrayList;

public class CollectCardView extends LinearLayout {
    private ImageView cardImgView;
    private View countLltView;
    private TextView countTxtView;
    private ArrayList<CardInfo> cardInfos;
    private String defaultUrl;

    public CollectCardView(Context context) {
        this(context, null);
    }

    public CollectCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.adv_bike_collectcard_card_view, this);
        cardImgView = findViewById(R.id.card_img_view);
        countTxtView = findViewById(R.id.count_txt_view);
        countLltView = findViewById(R.id.count_llt_view);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // screen width in dp decides the card size
        float size = dm.widthPixels / dm.density;
        // Three bands of screen width: under 360dp uses the default size, 360dp up to under 400dp
        // uses the 360 size, and 400dp or more uses the 400 size. For example, 1080px at density
        // 3.0 gives exactly 360dp, which is not below 360, so it takes the middle branch. Width
        // and height always get the same value, which keeps the image square.
        if (Float.compare(size, 360f) < 0) {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.adv_collectcard_card_default_len);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.adv_collectcard_card_default_len);
        } else if (Float.compare(size, 400f) < 0) {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.adv_collectcard_card_piexl_360);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.adv_collectcard_card_piexl_360);
        } else {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.adv_collectcard_card_piexl_400);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.adv_collectcard_card_piexl_400);
        }
    }

    /**
     * Each call replaces both the list and the default URL and redraws at once. The default URL is
     * used only when the list is null or empty.
     */
    public void setCardInfo(ArrayList<CardInfo> cardInfos, String defaultUrl) {
        this.cardInfos = cardInfos;
        this.defaultUrl = defaultUrl;
        initData();
    }

    private void initData() {
        // A null list and an empty list are handled the same way, and the method returns early, so
        // the count logic below never sees an empty list.
        if (cardInfos == null || cardInfos.isEmpty()) {
            countLltView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(defaultUrl)) {
                // The default image is scaled to fit inside the view without cropping.
                ImageLoader2.INSTANCE.load(ImageOptions.errorBuilder(0)
                        .scale(Config.SCALE.FIT_CENTER)
                        .buildRequest(defaultUrl), cardImgView);
            } else {
                cardImgView.setImageResource(R.drawable.adv_bike_collectcard_default_card);
            }
            return;
        }
        int count = cardInfos.size();
        // Only a count above one sets the badge text and makes it visible. Otherwise the badge is
        // hidden but keeps its space.
        if (count > 1) {
            countTxtView.setText(String.valueOf(count));
            countLltView.setVisibility(View.VISIBLE);
        } else {
            countLltView.setVisibility(View.INVISIBLE);
        }
        // Only the first card's picture is shown, whatever the count. If that URL is empty, no
        // load starts and the image view keeps whatever it showed before.
        String cardUrl = cardInfos.get(0).getCardPicture();
        if (!TextUtils.isEmpty(cardUrl)) {
            ImageLoader2.INSTANCE.load(ImageOptions.errorBuilder(0)
                    .scale(Config.SCALE.FIT_CENTER)
                    .buildRequest(cardUrl), cardImgView);
        }
    }
}
