/*
 * Drives a multi-select reason grid. It installs a click listener that flips a cell between normal
 * and selected styles through the adapter's holder. The same listener keeps a running list of
 * selected reasons and, after every toggle, passes that whole list to the change listener.
 * Resetting swaps the adapter's data and empties the selection without notifying the listener.
 */
package com.rentatix.sinan.nps.engine;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.rentatix.sinan.R;
import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;

import java.util.ArrayList;
import java.util.List;

public class ReasonGridController {

    /**
     * The same list instance is handed to the listener on every change, so a listener holding it
     * sees later additions and removals.
     */
    private List<ReasonInfo> selectedReasons = new ArrayList<>();

    private  ReasonAdapter adapter;

    public ReasonGridController(final Context context, GridView gridView, List<ReasonInfo> reasonList,
                                 final ReasonChangeListener listener) {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Taps rejected by the guard change neither the style nor the selection.
                if  (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }

                ReasonAdapter.ViewHolder holder = (ReasonAdapter.ViewHolder)view.getTag();

                if  (holder.selected) {
                    holder.label.setTextColor(view.getResources().getColor(R.color.nps_reason_normal_font_color));
                    holder.label.setBackgroundResource(R.drawable.bg_nps_reason_normal);
                    // Removal uses the reason's equals and drops only the first match.
                    selectedReasons.remove(holder.reason);
                } else {
                    holder.label.setTextColor(view.getResources().getColor(R.color.nps_reason_selected_font_color));
                    holder.label.setBackgroundResource(R.drawable.bg_nps_reason_selected);
                    selectedReasons.add(holder.reason);
                }

                holder.selected = !holder.selected;

                if  (listener != null) {
                    listener.onReasonsChanged(selectedReasons);
                }
            }

        });

        adapter = new ReasonAdapter(context, reasonList);
        gridView.setAdapter(adapter);
    }

    public void resetReasons(List<ReasonInfo> reasons) {
        // Cleared before the data swap so that no reasons from the old set stay selected. The
        // listener is not called here.
        selectedReasons.clear();
        adapter.setReasons(reasons);
    }

}
