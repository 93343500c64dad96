/*
 * Binds message entries to rows showing a date, a banner image and a title. While rows are bound
 * it tracks the newest message start time and saves it to shared preferences under
 * "home.msg.time". Tracking starts from the stored value, or 1 if none is stored. The base adapter
 * creates rows through onCreateHolder, which uses inflateHolder, and fills them through
 * onViewHolderUpdate, which uses bindItem.
 */
package com.cytavel.advertbundle.business.messagelist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MineMessageAdapter extends BaseListAdapter {
    private Activity activity;
    /**
     * bindItem only ever raises this value, so the stored time only moves forward.
     */
    private long lastReadTime;

    public MineMessageAdapter(Activity activity, List<MineMessage> dataSource) {
        super(dataSource);
        this.activity = activity;
        lastReadTime = SharedPrefsHelper.getInstance(activity).getLong("home.msg.time", 1L);
    }

    @Override
    protected ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return inflateHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder vh, int position) {
        // Holders come from inflateHolder, which returns MessageHolder, so the cast matches.
        bindItem((MessageHolder) vh, position);
    }

    protected MessageHolder inflateHolder(int viewType, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.advert_item_layout_message, parent, false);
        return new MessageHolder(view);
    }

    public void clearGlideMemory() {
        Glide.get(activity).clearMemory();
    }

    protected void bindItem(MessageHolder holder, int position) {
        final MineMessage messageInfo = (MineMessage) getItem(position);

        final long messageTime = messageInfo.getMessageStartTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // messageTime is read as epoch milliseconds and formatted in the default time zone.
        String messageDate = sdf.format(messageTime);
        holder.dateView.setText(messageDate);
        // The comparison uses the value read in the constructor, raised by values written during
        // earlier binds.
        if (messageTime > lastReadTime) {
            // The write happens only when a row is bound, so only messages that have actually been
            // displayed move the stored time forward.
            lastReadTime = messageTime;
            SharedPrefsHelper.getInstance(activity).putLong("home.msg.time", messageTime);
        }

        // The image spans the screen width minus a 15dp margin on each side, with half that
        // height; on a 1080px screen at density 3 that gives 1080 - 90 = 990 wide and 495 high.
        int width = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 15.0F)*2;
        int height = width / 2;
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        ImageLoader2.INSTANCE.load(messageInfo.getListImageUrl(), holder.imageView);
        holder.titleView.setText(messageInfo.getTitle());
    }

    /**
     * The three child views are looked up once per inflated row and reused on every bind.
     */
    static class MessageHolder extends BaseListAdapter.ViewHolder {
        private TextView dateView;
        private ImageView imageView;
        private TextView titleView;

        public MessageHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            imageView = (ImageView) itemView.findViewById(R.id.iv_advert);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
