/*
 * A RecyclerView adapter that shows one medal icon per item and reports taps by position through
 * an optional listener. It owns its list: setMedals copies the given medals into it and refreshes
 * every item, and getMedals returns that same list object.
 */
package com.cytavel.userbundle.business.medal.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.medal.model.entity.Medal;

import java.util.ArrayList;
import java.util.List;

public class MedalDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener itemClickListener;

    private List<Medal> medals;

    public MedalDetailAdapter(Context context) {
        this.context = context;
        this.medals = new ArrayList<>();
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with attachToRoot false, so the RecyclerView adds it itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.user_medal_details_banner_item_v2, parent, false);
        return new MedalViewHolder(view);
    }

    public List<Medal> getMedals() {
        return this.medals;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MedalViewHolder medalHolder = (MedalViewHolder) viewHolder;
        // The medal is looked up by the holder's adapter position, while the click listener
        // reports the position passed to this bind.
        int adapterPosition = medalHolder.getAdapterPosition();
        Medal data = this.medals.get(adapterPosition);
        String url = data.getMedalIcon();
        if (url != null) {
            ImageLoader2.load(url, medalHolder.iconView);
        }
        // Each bind installs a new listener with its own DoubleTapGuard; taps do nothing while no
        // item listener is set.
        medalHolder.iconView.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                // ignore rapid repeated taps
                if (!guard.isNotDoubleTap()) return;
                if (MedalDetailAdapter.this.itemClickListener != null) {
                    MedalDetailAdapter.this.itemClickListener.onItemClick(position);
                }
            }
        });
    }

    static class MedalViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView iconView;

        MedalViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the contents in place, so a list obtained earlier from getMedals sees the new
     * medals.
     */
    public void setMedals(ArrayList<Medal> medals) {
        this.medals.clear();
        this.medals.addAll(medals);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.medals.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
