package com.cytavel.library.lego.engine.v2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.core.BaseCardAdapter;
import com.cytavel.library.lego.core.LayoutEntity;
import com.cytavel.library.lego.core.LayoutType;
import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.helper.SimpleViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The staggered engine's bridge hands the list's holder callbacks to the card. */
@RunWith(RobolectricTestRunner.class)
public class ViewAdapterBridgeTest {

    @Test
    public void recycledHolderReachesTheCardsRecycleCallback() {
        List<String> calls = new ArrayList<>();
        BaseCardAdapter card = new BaseCardAdapter(1, 0, new LayoutEntity(LayoutType.LINEAR),
                LayoutConfig.LayoutEngine.STAGGER_RV, "card") {
            @Override public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override public void bindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemViewType(int position) { return 0; }
            @Override public int getItemCount() { return 1; }
            @Override public void onViewRecycled(RecyclerView.ViewHolder holder) { calls.add("recycled"); }
            @Override public void onViewAttached(RecyclerView.ViewHolder holder) { calls.add("attached"); }
            @Override public void onViewDetached(RecyclerView.ViewHolder holder) { calls.add("detached"); }
        };

        ((ViewAdapterBridge) card.getEngineDelegate())
                .recycleViewHolder(new SimpleViewHolder(new View(RuntimeEnvironment.getApplication())));

        assertEquals("[recycled]", calls.toString());
    }
}
