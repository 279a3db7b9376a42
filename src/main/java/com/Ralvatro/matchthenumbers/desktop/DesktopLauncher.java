/*
 * Starts the game on the desktop. It builds an LWJGL3 window configuration sized to the game's
 * virtual WIDTH x HEIGHT screen, then runs MainGame in that window with a StandInAdControl, which
 * only logs the ad calls it receives.
 */
package com.Ralvatro.matchthenumbers.desktop;

import com.Ralvatro.matchthenumbers.MainGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: opens the game in a MainGame.WIDTH x MainGame.HEIGHT window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Match the Numbers");
        config.setWindowedMode(MainGame.WIDTH, MainGame.HEIGHT);
        new Lwjgl3Application(new MainGame(new StandInAdControl()), config);
    }
}
