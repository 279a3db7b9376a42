/*
 * Base for a drawable game object that has a position, a movement vector and an animation cut from
 * one texture. The constructor splits the texture into a grid of frames and builds an animation
 * from them. render advances the animation clock by the frame delta and draws the current frame at
 * pos. update is empty here so that subclasses can override it.
 */
package com.Ralvatro.matchthenumbers.entity;

import com.Ralvatro.matchthenumbers.Semaphore;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public abstract class Entity {

    Texture texture;
    public Vector2 pos;
    public Vector2 direction;
    /**
     * Type code from the caller; the only thing it does here is choose the frame grid.
     */
    int entity;
    //Animation
    Animation<TextureRegion> anim;
    float stateTime;
    boolean looping = true;
    TextureRegion currentFrame;
    //Spritesheet
    private int FRAME_COLS;
    private int FRAME_ROWS;
    TextureRegion[] textureframes;

    public Entity(Texture texture, Vector2 pos, Vector2 direction, int entity) {
        this.texture = texture;
        this.pos = pos;
        this.direction = direction;
        this.entity = entity;

        // Every case sets a 1 by 1 grid, so the whole texture becomes one frame.
        switch (entity) {
            case 1:
                FRAME_COLS = 1;
                FRAME_ROWS = 1;
                break;
            default:
                FRAME_COLS = 1;
                FRAME_ROWS = 1;
                break;
        }

        //Initializing animation
        TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / FRAME_COLS, texture.getHeight() / FRAME_ROWS);
        textureframes = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                textureframes[index++] = tmp[i][j];
            }
        }
        // Each frame lasts 0.025 s; with a single frame the same image is shown whatever stateTime
        // is.
        anim = new Animation<TextureRegion>(0.025f, textureframes);
        stateTime = 0f;
    }

    public void render(SpriteBatch sb) {
        stateTime += Gdx.graphics.getDeltaTime();
        currentFrame = anim.getKeyFrame(stateTime, looping);
        sb.draw(currentFrame, pos.x, pos.y);
    }

    public void update(Semaphore s)
    {

    }

    public Vector2 getposition() {
        return pos;
    }

    public Rectangle getbounds() {
        // The box is one frame in size and spans downward from pos.y: a 100 by 100 texture at (90,
        // 50) gives x 90, y -50, width 100, height 100.
        return new Rectangle(pos.x, pos.y - texture.getHeight() / FRAME_ROWS, texture.getWidth() / FRAME_COLS, texture.getHeight() / FRAME_ROWS);
    }

    public void setDirection(float x, float y) {
        direction.set(x, y);
        // Scaling by this frame's delta turns a speed into a per-frame step: (200, 0) on a 0.016 s
        // frame becomes (3.2, 0).
        direction.scl(Gdx.graphics.getDeltaTime());
    }

    public boolean isAnimationFinished() {
        return anim.isAnimationFinished(stateTime);
    }
}
