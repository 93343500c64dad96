package com.rentatix.sinan.nps.engine;

/**
 * Told which score (0..10) the user picked in the score bar.
 */
public interface ScoreListener {
    void onScoreSelected(int score);
}
