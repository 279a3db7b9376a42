/*
 * Reaches the Game Over screen by solving a 3x3 board, then clicks each of its buttons and checks
 * that they act as the menu's do: high scores, help, grid size, sound, rating, playing again and
 * exit. The count of live textures and shaders taken after the first solve must match the count
 * after a second board is played and solved.
 */
package com.Ralvatro.matchthenumbers.screen;

import static org.junit.Assert.*;

import com.Ralvatro.matchthenumbers.GameWindow;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;

public class GameOverScreenTest {

    @Rule
    public final GameWindow game = new GameWindow();

    @Test
    public void gameOverButtonsDoWhatTheMenusDo() throws Exception {
        game.clickButton("Play!");
        game.solve();
        // The time just saved, which the High Score dialog must list for 3x3.
        String best = game.run(() -> game.prefs.getString("HIGHSCORE_3"));
        int gpuObjects = game.gpuObjects();

        game.clickButton("High Score");
        assertNotNull(game.run(() -> game.find("Fastest Time 3x3:\n\n" + best + "\n")));
        // With nothing stored for 4x4, the dialog shows 1000000.
        assertNotNull(game.run(() -> game.find("Fastest Time 4x4:\n\n1000000\n")));
        game.closeDialog("Fastest Time");

        game.clickButton("How to Play?");
        assertNotNull(game.run(() -> game.find("Swipe the screen to move the blocks.")));
        game.closeDialog("Swipe the screen");

        game.clickButton("Settings");
        game.clickButton("4x4");
        // Choosing 4x4 stores both ROWS and COLUMNS as 4.
        assertEquals(Arrays.asList(4, 4), game.run(() -> Arrays.asList(game.prefs.getInteger("ROWS"), game.prefs.getInteger("COLUMNS"))));
        assertNotNull(game.run(() -> game.find("Grid Size :\t4x4")));
        game.closeDialog("Grid Size");

        // The button names the current sound state, and each click flips the stored SOUND value.
        game.clickButton("Sound : On");
        assertEquals("Off", game.run(() -> game.prefs.getString("SOUND")));
        game.clickButton("Sound : Off");
        assertEquals("On", game.run(() -> game.prefs.getString("SOUND")));

        game.clickButton("Rate!!");
        // The same address as the menu's Rate!! button, opened exactly once.
        assertEquals(Collections.singletonList(MenuScreenTest.STORE_PAGE), game.openedURIs);

        game.clickButton("Play Again!");
        // Play Again! uses the 4x4 size saved above: 15 blocks.
        assertEquals(15, (int) game.run(() -> ((Object[]) GameWindow.get(GameWindow.get(ScreenManager.getCurrentScreen(), "entityManager"), "players")).length));
        game.solve();
        // The first board, the first Game Over screen and its dialogs have released what they held.
        assertEquals(gpuObjects, game.gpuObjects());
        game.clickButton("Exit");
        // Exit ends the render thread, and join waits up to ten seconds for that.
        game.thread.join(10000);
        assertFalse(game.thread.isAlive());
    }
}
