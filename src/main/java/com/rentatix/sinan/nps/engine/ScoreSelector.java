/*
 * Builds a horizontal row of equal-width score cells, one per given score, inside a LinearLayout.
 * Each cell gets a background shaped by whether it is first, last or in the middle. A tap restyles
 * every cell, marking only the tapped one as selected, and reports the tapped cell's score, parsed
 * back from its label. Cell views are kept in score order, because that order decides both the
 * shape and which cell is the selected one.
 */
package com.rentatix.sinan.nps.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.rentatix.sinan.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreSelector {

    /**
     * Cell views in the order of the scores list; index 0 and the last index get the end-cap
     * backgrounds.
     */
    private List<View> itemViews = new ArrayList<>();

    private  ScoreListener listener;

    /**
     * The listener is assigned after the cells are built, but it is only read inside click
     * handling, which comes later.
     */
    public ScoreSelector(Context context, LinearLayout container,  List<Integer>scores, ScoreListener scoreListener) {
        buildItems(context, scores, container);
        this.listener = scoreListener;
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Divides the screen width minus a 32dp margin evenly among the scores. For example, 1080 px
     * at density 3 leaves 984 px, and 11 scores get 89 px each, with 5 px left over. A null or
     * empty list returns 0, so no cells are built.
     */
    private int calculateItemWidth(Context context, List<Integer> scores) {

        if  (CollectionUtils.isEmpty(scores)) {
            return 0;
        }

        final int scoreCount = scores.size();
        int totalPx = context.getResources().getDisplayMetrics().widthPixels;
        int marginPx = dpToPx(context, 32);
        totalPx = totalPx - marginPx;

        return totalPx / scoreCount;
    }

    /**
     * Walks every cell so that exactly the tapped cell, matched with equals, gets the selected
     * style. The listener therefore fires once per tap.
     */
    private void selectItem(Context context, View focusView) {

        for (int i = 0; i < itemViews.size(); i++) {

            boolean isFirst = (i == 0);
            boolean isLast = (i == itemViews.size() - 1);
            boolean selected = focusView.equals(itemViews.get(i));

            setItemBackground(isFirst, isLast, selected, itemViews.get(i));
            applyTextColor(context, itemViews.get(i), selected);

            if  (!selected) {
                continue;
            }

            if  (listener != null) {
                TextView lbl = (TextView)focusView.findViewById(R.id.lbl_score);
                // The score comes from the label text, so it depends on the label holding only the
                // integer written in buildItems.
                listener.onScoreSelected(Integer.parseInt(lbl.getText().toString()));
            }

        }
    }

    private void applyTextColor(Context context, View view, boolean selected) {
        TextView lbl = (TextView)view.findViewById(R.id.lbl_score);
        // Selected text is white on the selected background; the others use the normal reason font
        // colour.
        int color = selected? Color.parseColor("#FFFFFF") : context.getResources().getColor(R.color.nps_reason_normal_font_color);
        lbl.setTextColor(color);
    }

    private void buildItems(final Context context, List<Integer> scores, LinearLayout container) {

        int itemWidth = calculateItemWidth(context, scores);

        // Covers a null or empty scores list, leaving the container untouched.
        if  (itemWidth <= 0)    {
            return;
        }

        for (int i = 0; i < scores.size(); i++) {
            final View item = LayoutInflater.from(context).inflate(R.layout.item_score, container, false);
            TextView scoreLbl = (TextView)item.findViewById(R.id.lbl_score);
            // Formatting an Integer with %s yields its decimal digits, which is exactly what
            // selectItem parses back.
            scoreLbl.setText(String.format("%s", scores.get(i)));

            // Each item takes the container's full height.
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(linearLayout);

            item.setOnClickListener(new View.OnClickListener() {

                // Each cell has its own guard, so quick taps on two different cells are not
                // filtered against each other.
                private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {

                    if  (!doubleTapGuard.isNotDoubleTap()) {
                        return;
                    }

                    selectItem(context, v);
                }
            });

            itemViews.add(item);

            boolean isFirst = (i == 0);
            boolean isLast = (i == scores.size() - 1);

            setItemBackground(isFirst, isLast, false, item);
            container.addView(item);
        }

    }

    /**
     * With a single cell, the first-cell shape wins over the last-cell shape.
     */
    private void setItemBackground(boolean first, boolean last, boolean selected, View view) {

        int bg = 0;

        if  (selected) {
            if  (first) {
                bg = R.drawable.bg_nps_score_first_select;
            } else if (last) {
                bg = R.drawable.bg_nps_score_last_select;
            } else {
                bg = R.drawable.bg_nps_score_middle_select;
            }
        } else {
            if  (first) {
                bg = R.drawable.bg_nps_score_first_normal;
            } else if (last) {
                bg = R.drawable.bg_nps_score_last_normal;
            } else {
                bg = R.drawable.bg_nps_score_middle_normal;
            }
        }

        view.setBackgroundResource(bg);
    }

}
