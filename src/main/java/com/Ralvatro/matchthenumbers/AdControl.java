/*
 * Callbacks the game uses to turn banner ads on or off and to show or load an interstitial ad.
 */
package com.Ralvatro.matchthenumbers;

public interface AdControl {
    public void showAds(boolean show);
    public void showOrLoadInterstital();
}
