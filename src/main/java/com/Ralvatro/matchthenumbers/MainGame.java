package com.Ralvatro.matchthenumbers;

import com.Ralvatro.matchthenumbers.screen.MenuScreen;
import com.Ralvatro.matchthenumbers.screen.ScreenManager;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The libGDX application: opens on the menu and runs the current screen of ScreenManager every
 * frame, on a virtual WIDTH x HEIGHT screen.
 */
public class MainGame implements ApplicationListener {

    public static final int WIDTH = 480, HEIGHT = 800;

    SpriteBatch batch;
    AdControl adControl;

    /**
     * The platform launcher hands in its own ad control.
     */
    public MainGame(AdControl realControl)
    {
        adControl = realControl;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // The batch is created before the first screen, since every render call draws with it.
        ScreenManager.setscreen(new MenuScreen(adControl));
    }

    @Override
    public void render() {
        // The screen is looked up again after update, so a screen switched to during update is the
        // one rendered in the same frame.
        ScreenManager.getCurrentScreen().update(batch);
        ScreenManager.getCurrentScreen().render(batch);
    }

    @Override
    public void resize(int width, int height) {
        ScreenManager.getCurrentScreen().resize(width, height);
    }

    @Override
    public void pause() {
        ScreenManager.getCurrentScreen().pause();
    }

    @Override
    public void resume() {
        ScreenManager.getCurrentScreen().resume();
    }

    @Override
    public void dispose() {
        batch.dispose();
    }
}
