package com.Ralvatro.matchthenumbers.desktop;

import com.Ralvatro.matchthenumbers.AdControl;
import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the ad services, which are not part of this project: shows no ad and only logs
 * what the game asks of them.
 */
public class StandInAdControl implements AdControl {
    @Override
    public void showAds(boolean show) {
        Gdx.app.log("Ads", show ? "shown" : "hidden");
    }

    @Override
    public void showOrLoadInterstital() {
        Gdx.app.log("Ads", "interstitial asked for");
    }
}
