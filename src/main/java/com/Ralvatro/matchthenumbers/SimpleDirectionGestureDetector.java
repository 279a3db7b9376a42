package com.Ralvatro.matchthenumbers;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Turns a fling into one of four swipe directions, on the axis of the larger velocity. Screen y
 * grows downward, so a fling with negative velocityY is a swipe up.
 */
public class SimpleDirectionGestureDetector extends GestureDetector {

    public interface DirectionListener {
        void onLeft();
        void onRight();
        void onUp();
        void onDown();
    }

    public SimpleDirectionGestureDetector(final DirectionListener directionListener) {
        super(new GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // Equal magnitudes, including a fling with both zero, take the vertical branch;
                // for example (300, -300) is a swipe up and (0, 0) is also up.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) directionListener.onRight();
                    else directionListener.onLeft();
                } else {
                    if (velocityY > 0) directionListener.onDown();
                    else directionListener.onUp();
                }
                // Every fling is reported as handled, whatever its direction.
                return true;
            }
        });
    }
}
