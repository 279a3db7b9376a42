/*
 * Checks the menu in a fresh window with empty preferences. It covers the start screen and its ad
 * call, the High Score, How to Play and Settings dialogs, the sound toggle, the store link and
 * Exit. Play! is not covered. Each dialog test counts live textures and shaders before the dialog
 * opens and again after OK closes it, so a dialog that keeps its GPU objects fails.
 */
package com.Ralvatro.matchthenumbers.screen;

import static org.junit.Assert.*;

import com.Ralvatro.matchthenumbers.GameWindow;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;

public class MenuScreenTest {

    /**
     * The address Rate!! must open. GameOverScreenTest checks its own Rate!! button against it
     * too.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.Ralvatro.matchthenumbers.android";

    @Rule
    public final GameWindow game = new GameWindow();

    @Test
    public void startShowsTheMenuAndTurnsAdsOn() throws Exception {
        // The game opens on the menu.
        assertTrue(game.run(() -> ScreenManager.getCurrentScreen() instanceof MenuScreen));
        for (String button : new String[]{"Play!", "High Score", "Rate!!", "How to Play?", "Settings", "Exit", "Sound : On"})
            assertNotNull(button, game.run(() -> game.find(button)));
        // Starting turns ads on once and asks for no interstitial.
        assertEquals(Collections.singletonList("showAds true"), game.ads);
    }

    @Test
    public void highScoreListsTheFastestTimeOfEachSize() throws Exception {
        // Only the 4x4 time is set, so the 3x3 and 5x5 lines must show 1000000.
        game.run(() -> { game.prefs.putString("HIGHSCORE_4", "42"); return null; });
        int gpuObjects = game.gpuObjects();
        game.clickButton("High Score");
        // Each entry is "Fastest Time RxC:", a blank line, the time and a newline.
        assertNotNull(game.run(() -> game.find("Fastest Time 3x3:\n\n1000000\n")));
        assertNotNull(game.run(() -> game.find("Fastest Time 4x4:\n\n42\n")));
        assertNotNull(game.run(() -> game.find("Fastest Time 5x5:\n\n1000000\n")));
        game.closeDialog("Fastest Time");
        assertEquals(gpuObjects, game.gpuObjects());
    }

    @Test
    public void howToPlayOpensAndOkClosesIt() throws Exception {
        int gpuObjects = game.gpuObjects();
        game.clickButton("How to Play?");
        assertNotNull(game.run(() -> game.find("Swipe the screen to move the blocks.")));
        // closeDialog clicks OK and waits until this text is gone from the stage.
        game.closeDialog("Swipe the screen to move the blocks.");
        assertEquals(gpuObjects, game.gpuObjects());
    }

    @Test
    public void settingsSavesTheGridSize() throws Exception {
        int gpuObjects = game.gpuObjects();
        game.clickButton("Settings");
        game.clickButton("4x4");
        // The size is stored as soon as it is chosen, before the dialog closes, and the dialog's
        // text follows it.
        assertEquals(Arrays.asList(4, 4), game.run(() -> Arrays.asList(game.prefs.getInteger("ROWS"), game.prefs.getInteger("COLUMNS"))));
        assertNotNull(game.run(() -> game.find("Grid Size :\t4x4")));
        // A second choice replaces the first.
        game.clickButton("5x5");
        assertEquals(Arrays.asList(5, 5), game.run(() -> Arrays.asList(game.prefs.getInteger("ROWS"), game.prefs.getInteger("COLUMNS"))));
        assertNotNull(game.run(() -> game.find("Grid Size :\t5x5")));
        game.closeDialog("Grid Size");
        assertEquals(gpuObjects, game.gpuObjects());
    }

    @Test
    public void soundTogglesAndIsStored() throws Exception {
        // The label flips to the new state, and SOUND is stored as Off, then back to On.
        game.clickButton("Sound : On");
        assertNotNull(game.run(() -> game.find("Sound : Off")));
        assertEquals("Off", game.run(() -> game.prefs.getString("SOUND")));
        game.clickButton("Sound : Off");
        assertNotNull(game.run(() -> game.find("Sound : On")));
        assertEquals("On", game.run(() -> game.prefs.getString("SOUND")));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        game.clickButton("Rate!!");
        // GameWindow records the addresses it is given, so no browser opens. Exactly one call is
        // expected.
        assertEquals(Collections.singletonList(STORE_PAGE), game.openedURIs);
    }

    @Test
    public void exitClosesTheGame() throws Exception {
        // Exit closes the application, which ends the thread the game runs on.
        game.clickButton("Exit");
        game.thread.join(10000);
        assertFalse(game.thread.isAlive());
    }
}
