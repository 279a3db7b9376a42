package com.Ralvatro.matchthenumbers.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScreenManager {

    static SpriteBatch batch;

    // the active screen displayed on screen
    private static Screen currentscreen;

    /** sets the active Screen
     *
     * @param screen the screen to be add to screen
     */
    public static void setscreen(Screen screen)
    {
        // The old screen is disposed before the new one is built, so the old screen must not be
        // used after the switch.
        if(currentscreen != null)
            currentscreen.dispose();

        currentscreen = screen;

        // Every switch makes a new SpriteBatch and disposes the old one, which no screen keeps.
        if(batch != null)
            batch.dispose();
        batch = new SpriteBatch();

        // create() runs only after currentscreen is set, so getCurrentScreen already returns the
        // new screen while it is being built.
        currentscreen.create(batch);

    }

    public static Screen getCurrentScreen()
    {
        return currentscreen;
    }
}
