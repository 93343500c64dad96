package com.cytavel.ui.xtablayout.indicator;

import android.graphics.Canvas;

/**
 * The bar a tab strip draws under its selected tab. The strip hands it the start and end edges of
 * a move (setValues), seeks it along the move (setPlayTime, up to getDuration) and lets it draw.
 */
public interface TabIndicator
{
    long getDuration();

    void setColor(int color);

    void setValues(int l, int r, int ls, int rs, int lf, int rf);

    void setPlayTime(long playTime);

    void draw(Canvas canvas);

    void setHeight(int height);
}
