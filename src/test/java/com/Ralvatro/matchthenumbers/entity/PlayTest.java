/*
 * Plays the real game through GameWindow and checks the sliding board. The tests cover a new
 * board's size, layout and targets, and that every shuffle is an even permutation. They also check
 * that each swipe moves the block beside the gap, that swipes which are blocked or come mid-slide
 * do nothing, and how solving saves the fastest time. play() enters the game and keeps the
 * screen's EntityManager in board. slide() swipes and waits until sem.token is back at 1: it is 0
 * while a slide runs. Reads of board happen inside game.run, on the render thread.
 */
package com.Ralvatro.matchthenumbers.entity;

import static org.junit.Assert.*;

import com.Ralvatro.matchthenumbers.GameWindow;
import com.Ralvatro.matchthenumbers.screen.GameScreen;
import com.Ralvatro.matchthenumbers.screen.Screen;
import com.Ralvatro.matchthenumbers.screen.ScreenManager;
import com.badlogic.gdx.graphics.Texture;
import java.util.Arrays;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;

public class PlayTest {

    // Swipes in window pixels, y growing downward.
    static final int[] RIGHT = {150, 0}, LEFT = {-150, 0}, UP = {0, -150}, DOWN = {0, 150};

    /**
     * A new window with empty preferences is opened before each test and closed after it.
     */
    @Rule
    public final GameWindow game = new GameWindow();
    EntityManager board;

    /**
     * Clicks Play! on the current screen, whether menu or Game Over, and requires that the game
     * screen replaced it.
     */
    void play() throws Exception {
        game.clickButton("Play!");
        assertTrue(game.run(() -> ScreenManager.getCurrentScreen() instanceof GameScreen));
        board = game.run(() -> (EntityManager) GameWindow.get(ScreenManager.getCurrentScreen(), "entityManager"));
    }

    /**
     * Returns null when no block has that grid_pos, as for the gap's cell.
     */
    Player blockAt(int cell) throws Exception {
        return game.run(() -> Arrays.stream(board.players).filter(p -> p.grid_pos == cell).findFirst().orElse(null));
    }

    /** Swipes, waits for the slide to end and checks that the block in cell from now stands on cell to. */
    void slide(int[] swipe, int from, int to) throws Exception {
        // Found before the swipe, since afterwards the block stands on another cell.
        Player block = blockAt(from);
        game.swipe(swipe[0], swipe[1]);
        game.waitUntil(() -> board.sem.token == 1);
        game.run(() -> {
            // The gap moves to the cell the block left.
            assertEquals(from, board.open_pos);
            assertEquals(to, block.grid_pos);
            // Cells run row by row from the bottom left, 100 units apart. On a 3x3 board, cell 5
            // is column 5 % 3 = 2 and row 5 / 3 = 1, so x = xoffset + 200 and y = yoffset + 100.
            assertEquals(board.xoffset + to % board.COLUMNS * 100, block.pos.x, 0);
            assertEquals(board.yoffset + to / board.COLUMNS * 100, block.pos.y, 0);
            return null;
        });
    }

    @Test
    public void playOpensABoardOfTheSavedSize() throws Exception {
        // The 4x4 size is saved in Settings before Play!, and the new board must use it.
        game.clickButton("Settings");
        game.clickButton("4x4");
        game.closeDialog("Grid Size");
        // Kept so its textures can be checked after the game screen replaces it.
        Screen menu = game.run(ScreenManager::getCurrentScreen);
        play();
        // The menu's art is released once the game has started.
        for (String art : new String[]{"bg", "logo"})
            assertEquals(art, 0, (int) game.run(() -> ((Texture) GameWindow.get(menu, art)).getTextureObjectHandle()));
        game.run(() -> {
            // A 4x4 board has 15 blocks, and the gap starts on the last cell, 15.
            assertEquals(15, board.players.length);
            assertEquals(15, board.open_pos);
            for (int i = 0; i < 15; i++) {
                // Blocks start in order, block i on cell i, four to a row.
                assertEquals(i, board.players[i].grid_pos);
                assertEquals(board.xoffset + i % 4 * 100, board.players[i].pos.x, 0);
                assertEquals(board.yoffset + i / 4 * 100, board.players[i].pos.y, 0);
            }
            // Cloned so that sorting leaves the board's own targets as they are.
            int[] targets = board.RANDOM_NUMBERS_LOWER.clone();
            Arrays.sort(targets);
            // After sorting, the targets must be exactly 0..14, each once.
            for (int i = 0; i < 15; i++) assertEquals(i, targets[i]);
            // Every shuffle is an even permutation, so the blocks can always be slid onto the targets.
            for (int n = 0; n < 100; n++) {
                int[] shuffle = board.getRandomArray(4, 4);
                // Counts pairs out of order. For example, {1, 0, 2, ..., 14} has one inversion and
                // would fail.
                int inversions = 0;
                for (int i = 0; i < 15; i++)
                    for (int j = i + 1; j < 15; j++)
                        if (shuffle[i] > shuffle[j]) inversions++;
                assertEquals(0, inversions % 2);
            }
            return null;
        });
        // The clock must keep running: the time read now must later be passed by more than 0.2.
        float time = game.run(() -> board.time);
        game.waitUntil(() -> board.time > time + 0.2f);
    }

    @Test
    public void swipesSlideTheBlockBesideTheGapIntoIt() throws Exception {
        play();
        // With empty preferences the board is 3x3: eight blocks and one gap.
        assertEquals(8, board.players.length);
        // Cell 0 is bottom left and cell 8, the gap, top right.
        slide(UP, 5, 8);
        // Each slide leaves the gap where the block was. After UP from 5 the gap is on 5, so RIGHT
        // moves the block on 4 into it.
        slide(RIGHT, 4, 5);
        slide(RIGHT, 3, 4);
        // DOWN moves the block above the gap: 6 is one row above 3.
        slide(DOWN, 6, 3);
        slide(LEFT, 7, 6);
    }

    @Test
    public void swipesTowardAnEdgeOrDuringASlideChangeNothing() throws Exception {
        play();
        // The copy holds the same Player objects, so their state after the swipes can be compared
        // with the cells saved below.
        Player[] before = game.run(() -> board.players.clone());
        int[] cells = game.run(() -> Arrays.stream(board.players).mapToInt(p -> p.grid_pos).toArray());
        // The gap is in the top row and the last column: no block stands above it or to its right.
        game.swipe(DOWN[0], DOWN[1]);
        game.swipe(LEFT[0], LEFT[1]);
        game.run(() -> {
            // Neither swipe moved the gap, started a slide or gave any block a direction.
            assertEquals(8, board.open_pos);
            assertEquals(1, board.sem.token);
            for (int i = 0; i < 8; i++) {
                assertEquals(cells[i], before[i].grid_pos);
                assertEquals(0, before[i].direction.len(), 0);
            }
            return null;
        });
        // The block on 5 stands just below the gap on 8, so UP starts a slide.
        Player sliding = blockAt(5);
        game.swipe(UP[0], UP[1]);
        // Read straight after the swipe, while that slide still runs.
        assertEquals(0, (int) game.run(() -> board.sem.token));
        // Had this RIGHT been handled, it would move the block on 4 and leave the gap on 4.
        // open_pos staying 5 shows the swipe was dropped.
        game.swipe(RIGHT[0], RIGHT[1]);
        game.waitUntil(() -> board.sem.token == 1);
        game.run(() -> {
            assertEquals(5, board.open_pos);
            assertEquals(8, sliding.grid_pos);
            return null;
        });
    }

    @Test
    public void solvingSavesTheBestTimeAndShowsGameOver() throws Exception {
        play();
        game.solve();
        // Finishing a board asks for an interstitial ad.
        assertTrue(game.ads.contains("interstitial"));
        // With no time stored before, the finish time is saved under HIGHSCORE_3 for the 3x3
        // board.
        int score = game.run(() -> (int) GameWindow.get(ScreenManager.getCurrentScreen(), "score"));
        assertEquals(Integer.toString(score), game.run(() -> game.prefs.getString("HIGHSCORE_3")));
        Map<String, Float> text = game.gameOverText();
        // The labels, the time, the grid size and the new-record banner must all be drawn.
        assertTrue(text.toString(), text.keySet().containsAll(Arrays.asList(
                "Fastest Time : ", Integer.toString(score), "Current Time : ", "Grid Size : ", "3x3", "It's a New Fastest Time!")));
        // No other line is drawn at the banner's height.
        float banner = text.get("It's a New Fastest Time!");
        assertEquals(text.toString(), 1, text.values().stream().filter(y -> Math.abs(y - banner) < 20).count());
    }

    @Test
    public void aSlowerFinishKeepsTheBestTime() throws Exception {
        // A stored best of 1 is below this run's time, since the test waits until board.time
        // passes 2 before solving.
        game.run(() -> { game.prefs.putString("HIGHSCORE_3", "1"); return null; });
        play();
        game.waitUntil(() -> board.time > 2);
        game.solve();
        // The slower finish leaves the stored best unchanged.
        assertEquals("1", game.run(() -> game.prefs.getString("HIGHSCORE_3")));
        Map<String, Float> text = game.gameOverText();
        // Game Over shows the stored best, 1, and no new-record banner.
        assertTrue(text.toString(), text.containsKey("1"));
        assertFalse(text.containsKey("It's a New Fastest Time!"));
    }
}
