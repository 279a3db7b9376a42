/*
 * Defines the contract every screen implements: on each switch ScreenManager calls dispose on the
 * outgoing screen and create, with a fresh SpriteBatch, on the new one.
 */
package com.Ralvatro.matchthenumbers.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Screen
{
    public abstract void create(SpriteBatch sb);
    public abstract void update(SpriteBatch sb);
    public abstract void render(SpriteBatch sb);
    public abstract void resize(int width, int height);
    public abstract void pause();
    public abstract void resume();
    public abstract void dispose();
}
