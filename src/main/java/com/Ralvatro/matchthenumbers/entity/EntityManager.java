/*
 * Runs a sliding-block puzzle on a ROWS by COLUMNS grid that holds ROWS*COLUMNS-1 blocks and one
 * open cell, whose index is kept in open_pos. Two permutations from getRandomArray supply the
 * fixed target number drawn in each cell and the number each block carries. Swipes from the
 * gesture detector slide the block next to the open cell into it. After each move, checkGameOver
 * compares targets with block numbers, and a win saves a best time per grid size and switches to
 * the game-over screen. render adds the frame delta to the elapsed time, so it runs once per frame
 * alongside update.
 */
package com.Ralvatro.matchthenumbers.entity;

import com.Ralvatro.matchthenumbers.AdControl;
import com.Ralvatro.matchthenumbers.MainGame;
import com.Ralvatro.matchthenumbers.Semaphore;
import com.Ralvatro.matchthenumbers.SimpleDirectionGestureDetector;
import com.Ralvatro.matchthenumbers.screen.GameOverScreen;
import com.Ralvatro.matchthenumbers.screen.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

public class EntityManager {

    /**
     * Holds one block per occupied cell; the array is one shorter than the grid because one cell
     * always stays open.
     */
    Player[] players;
    public Texture PLAYER;
    int speed;
    int ROWS;
    /**
     * Index of the open cell as row * COLUMNS + column, where row 0 is the row drawn at yoffset;
     * it starts at the last cell.
     */
    int open_pos;
    int COLUMNS;
    Sound move_sound;
    Preferences prefs;
    /**
     * Shared with every block through update. A swipe does nothing unless token is 1, and each
     * move sets it to 0.
     */
    Semaphore sem;
    /**
     * LOWER holds the target number for each cell, and UPPER holds the number each block starts
     * with.
     */
    int RANDOM_NUMBERS_LOWER[], RANDOM_NUMBERS_UPPER[];
    /**
     * Seconds since the board was built, summed in render; it is the score, and lower is better.
     */
    float time;
    AdControl adControl;
    private BitmapFont lowerFont;
    private BitmapFont upperFont;
    private OrthographicCamera camera;
    int xoffset, yoffset;
    public ParticleEffect particleEffect;

    public EntityManager(int amount, OrthographicCamera cam, Viewport viewport, AdControl realControl) {
        adControl = realControl;
        time = 0;
        this.camera = cam;
        move_sound = Gdx.audio.newSound(Gdx.files.internal("moveblock.mp3"));
        PLAYER = new Texture(Gdx.files.internal("block.png"));
        prefs = Gdx.app.getPreferences("My Preferences");
        // Grid size comes from preferences and is 3 by 3 when unset; every array and loop below
        // sizes itself from these values.
        ROWS = prefs.getInteger("ROWS", 3);
        COLUMNS = prefs.getInteger("COLUMNS", 3);
        players = new Player[ROWS * COLUMNS - 1];
        speed = 200;
        sem = new Semaphore();
        RANDOM_NUMBERS_LOWER = getRandomArray(ROWS, COLUMNS);
        RANDOM_NUMBERS_UPPER = getRandomArray(ROWS, COLUMNS);

        // Centers the grid horizontally: a 480 px wide screen with three 100 px blocks gives (480
        // - 300) / 2 = 90. Vertically the grid is centered and then moved 100 px down.
        xoffset = (Gdx.graphics.getWidth() - COLUMNS * PLAYER.getWidth()) / 2;
        yoffset = (Gdx.graphics.getHeight() - ROWS * PLAYER.getHeight()) / 2 - 100;
        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            System.out.print(RANDOM_NUMBERS_LOWER[i]);
        }
        System.out.println("");
        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            System.out.print(RANDOM_NUMBERS_UPPER[i]);
        }
        int r = 0, c = 0;
        for (int i = 0; i < ROWS * COLUMNS - 1; i++)
        {
            float x = xoffset + c * PLAYER.getWidth();
            float y = yoffset + r * PLAYER.getHeight();
            // Block i is placed in cell i, filled left to right and then one row up, and carries
            // UPPER[i] as its number; the last cell is left empty.
            players[i] = new Player(PLAYER, new Vector2(x, y), new Vector2(0, 0), RANDOM_NUMBERS_UPPER[i], i);
            c++;
            if (c == COLUMNS) {
                c = 0;
                r++;
            }
        }
        open_pos = ROWS * COLUMNS - 1;

        // One generator makes both fonts. The shared parameter's size is changed between the two
        // calls, and the generator is disposed only after both fonts exist.
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("Capture_it.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 15;
        lowerFont = gen.generateFont(parameter);
        lowerFont.setColor(Color.YELLOW);

        parameter.size = 25;
        upperFont = gen.generateFont(parameter);
        upperFont.setColor(Color.RED);
        gen.dispose();

        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("effects/salut2.p"), Gdx.files.internal("effects"));


        // Replaces the current input processor, so swipes go to this board from now on. All four
        // handlers follow one pattern: refuse the move at the grid edge or while the token is 0,
        // play the sound, find the block next to the open cell, send it sliding, swap the two cell
        // indexes, then check for a win.
        Gdx.input.setInputProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {
            @Override
            public void onUp() {
                System.out.println("UP");
                // With the open cell in row 0 there is no block below it to push up.
                if (open_pos <= COLUMNS - 1 || sem.token != 1)
                    return;

                // The sound plays only when SOUND is On, which is also the value used when the
                // preference is unset.
                if (prefs.getString("SOUND", "On").equals("On"))
                    move_sound.play();
                int temp = open_pos;
                // The loop below computes open_pos / COLUMNS by repeated subtraction: with 3
                // columns, open_pos 7 goes 7, 4, 1, so the open cell is at row 2, column 1.
                int index_c = open_pos % COLUMNS;
                int index_r = 0;
                while (temp >= COLUMNS) {
                    temp -= COLUMNS;
                    index_r++;
                }
                System.out.println("(" + Integer.toString(index_r) + "," + Integer.toString(index_c) + ")");
                for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
                    // Matches the block one row below the open cell. In a 3 by 3 grid with
                    // open_pos 8 that is cell 5, which moves up into 8 and leaves 5 open. index_r
                    // and index_c are fixed before the loop, so at most one block matches even
                    // though open_pos changes inside it.
                    if (players[i].grid_pos == (index_r - 1) * COLUMNS + index_c) {
                        players[i].setDirection(0, speed);
                        // Clearing the token makes later swipes return early until something sets
                        // it back to 1.
                        sem.token = 0;
                        players[i].grid_pos = open_pos;
                        open_pos -= COLUMNS;
                        System.out.println(Integer.toString(open_pos));
                    }
                }
                if (checkGameOver()) {
                    adControl.showOrLoadInterstital();
                    // Records are stored per grid size under HIGHSCORE_3, HIGHSCORE_4 and
                    // HIGHSCORE_5, chosen by ROWS alone, so other sizes save nothing. An unset
                    // record reads as 100000. The float time is compared with whole stored
                    // seconds, so 12.7 s does not replace a record of 12, and a new record is
                    // saved truncated.
                    switch (prefs.getInteger("ROWS", 3)) {
                        case 3:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_3", "100000")))
                                prefs.putString("HIGHSCORE_3", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 4:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_4", "100000")))
                                prefs.putString("HIGHSCORE_4", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 5:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_5", "100000")))
                                prefs.putString("HIGHSCORE_5", Integer.toString((int) time));
                            prefs.flush();
                            break;
                    }
                    // The game-over screen receives the time truncated to whole seconds.
                    ScreenManager.setscreen(new GameOverScreen((int) time,adControl));
                }
            }

            @Override
            public void onRight() {
                System.out.println("RIGHT");
                // With the open cell in column 0 there is no block to its left to push right.
                if (open_pos % COLUMNS == 0 || sem.token != 1)
                    return;

                if (prefs.getString("SOUND", "On").equals("On"))
                    move_sound.play();
                int temp = open_pos;
                int index_c = open_pos % COLUMNS;
                int index_r = 0;
                while (temp >= COLUMNS) {
                    temp -= COLUMNS;
                    index_r++;
                }
                System.out.println("(" + Integer.toString(index_r) + "," + Integer.toString(index_c) + ")");
                for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
                    // Matches the block just left of the open cell. It slides right and the open
                    // cell moves one to the left, for example from 8 to 7.
                    if (players[i].grid_pos == COLUMNS * index_r + index_c - 1) {
                        players[i].setDirection(speed, 0);
                        sem.token = 0;
                        players[i].grid_pos = open_pos;
                        open_pos--;
                        System.out.println(Integer.toString(open_pos));
                    }
                }
                // Uses the same win handling as onUp.
                if (checkGameOver()) {
                    adControl.showOrLoadInterstital();
                    switch (prefs.getInteger("ROWS", 3)) {
                        case 3:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_3", "100000")))
                                prefs.putString("HIGHSCORE_3", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 4:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_4", "100000")))
                                prefs.putString("HIGHSCORE_4", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 5:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_5", "100000")))
                                prefs.putString("HIGHSCORE_5", Integer.toString((int) time));
                            prefs.flush();
                            break;
                    }
                    ScreenManager.setscreen(new GameOverScreen((int) time,adControl));
                }
            }

            @Override
            public void onLeft() {
                System.out.println("LEFT");
                // With the open cell in the last column, open_pos + 1 is a multiple of COLUMNS,
                // and there is no block to its right.
                if ((open_pos + 1) % COLUMNS == 0 || sem.token != 1)
                    return;

                if (prefs.getString("SOUND", "On").equals("On"))
                    move_sound.play();
                int temp = open_pos;
                int index_c = open_pos % COLUMNS;
                int index_r = 0;
                while (temp >= COLUMNS) {
                    temp -= COLUMNS;
                    index_r++;
                }
                System.out.println("(" + Integer.toString(index_r) + "," + Integer.toString(index_c) + ")");
                for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
                    // Matches the block just right of the open cell. It slides left and the open
                    // cell moves one to the right.
                    if (players[i].grid_pos == COLUMNS * index_r + index_c + 1) {
                        players[i].setDirection(-speed, 0);
                        sem.token = 0;
                        players[i].grid_pos = open_pos;
                        open_pos++;
                        System.out.println(Integer.toString(open_pos));
                    }
                }
                if (checkGameOver()) {
                    adControl.showOrLoadInterstital();
                    switch (prefs.getInteger("ROWS", 3)) {
                        case 3:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_3", "100000")))
                                prefs.putString("HIGHSCORE_3", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 4:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_4", "100000")))
                                prefs.putString("HIGHSCORE_4", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 5:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_5", "100000")))
                                prefs.putString("HIGHSCORE_5", Integer.toString((int) time));
                            prefs.flush();
                            break;
                    }
                    ScreenManager.setscreen(new GameOverScreen((int) time,adControl));
                }
            }

            @Override
            public void onDown() {
                System.out.println("DOWN");
                // Cells from ROWS*COLUMNS - COLUMNS upward form the top row, which has no block
                // above it; in a 3 by 3 grid these are cells 6, 7 and 8.
                if (open_pos >= ROWS * COLUMNS - COLUMNS || sem.token != 1)
                    return;

                if (prefs.getString("SOUND", "On").equals("On"))
                    move_sound.play();
                int temp = open_pos;
                int index_c = open_pos % COLUMNS;
                int index_r = 0;
                while (temp >= COLUMNS) {
                    temp -= COLUMNS;
                    index_r++;
                }
                System.out.println("(" + Integer.toString(index_r) + "," + Integer.toString(index_c) + ")");
                for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
                    // Matches the block one row above the open cell. With open_pos 4 in a 3 by 3
                    // grid, block 7 slides down into 4 and the open cell becomes 7.
                    if (players[i].grid_pos == (index_r + 1) * COLUMNS + index_c) {
                        players[i].setDirection(0, -speed);
                        sem.token = 0;
                        players[i].grid_pos = open_pos;
                        open_pos += COLUMNS;
                        System.out.println(Integer.toString(open_pos));
                    }
                }
                if (checkGameOver()) {
                    adControl.showOrLoadInterstital();
                    switch (prefs.getInteger("ROWS", 3)) {
                        case 3:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_3", "100000")))
                                prefs.putString("HIGHSCORE_3", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 4:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_4", "100000")))
                                prefs.putString("HIGHSCORE_4", Integer.toString((int) time));
                            prefs.flush();
                            break;
                        case 5:
                            if (time < Integer.parseInt(prefs.getString("HIGHSCORE_5", "100000")))
                                prefs.putString("HIGHSCORE_5", Integer.toString((int) time));
                            prefs.flush();
                            break;
                    }
                    ScreenManager.setscreen(new GameOverScreen((int) time,adControl));
                }
            }
        }));

    }

    /**
     * Gives the shared semaphore to each block once per call, in array order rather than grid
     * order.
     */
    public void update() {

        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            players[i].update(sem);
        }
    }

    public void render(SpriteBatch sb) {
        // Elapsed time grows only while render runs, so a frame without a render call is not
        // counted.
        time += Gdx.app.getGraphics().getDeltaTime();
        System.out.println(time);
        sb.setProjectionMatrix(camera.combined);
        sb.begin();

        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            players[i].render(sb);
        }
        // The same font draws the red timer and the yellow targets, so its colour is switched back
        // before the targets are drawn.
        lowerFont.setColor(Color.RED);
        // The timer sits 15 px plus the width of the text Time  :  from the left edge, and 20 px
        // plus its own height below MainGame.HEIGHT.
        lowerFont.draw(sb, Integer.toString((int) time), 15f + new GlyphLayout(lowerFont, "Time  :  ").width, MainGame.HEIGHT - new GlyphLayout(lowerFont, Integer.toString((int) time)).height - 20f);
        lowerFont.setColor(Color.YELLOW);
        int r = 0, c = 0;
        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            // Targets stay at fixed cell positions, raised by 10% of a block height from each
            // cell's bottom edge.
            lowerFont.draw(sb, Integer.toString(RANDOM_NUMBERS_LOWER[i]), xoffset + c * PLAYER.getWidth(), yoffset + r * PLAYER.getHeight() + PLAYER.getHeight() * 0.1f);
            c++;
            if (c == COLUMNS) {
                c = 0;
                r++;
            }
        }
        r = 0;
        c = 0;
        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            // Block numbers follow each block's current pos, placed 40% across and 60% up the
            // block, so they slide with it.
            upperFont.draw(sb, Integer.toString(players[i].identity), players[i].pos.x + PLAYER.getWidth() * 0.4f, players[i].pos.y + PLAYER.getHeight() * 0.6f);
            c++;
            if (c == COLUMNS) {
                c = 0;
                r++;
            }
        }
        sb.end();
    }

    /**
     * Releases the block texture, the fonts and the particle effect. The move sound is kept, as the
     * last move's sound is still playing when the board is dropped.
     */
    public void dispose() {
        PLAYER.dispose();
        lowerFont.dispose();
        upperFont.dispose();
        particleEffect.dispose();
    }

    /**
     * Returns a permutation of 0..ROWS*COLUMNS-2 made by 10 random swaps of two different
     * positions. It is always even, so the blocks can always be slid onto the targets.
     */
    public int[] getRandomArray(int ROWS, int COLUMNS) {
        // Starts from the identity 0..n-1, where n is the block count; the swaps below then
        // permute it in place.
        int[] result = new int[ROWS * COLUMNS - 1];
        int iterations = 10;
        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            result[i] = i;
        }
        // shuffle by swapping random pairs
        for (int i = 0; i < iterations; i++) {
            // Each pick is 0..9 reduced modulo the block count. With 8 blocks, 8 and 9 wrap to 0
            // and 1, and with 15 blocks only positions 0..9 are ever swapped.
            int p1 = ((int) (10 * Math.random())) % (ROWS * COLUMNS - 1);
            int p2 = ((int) (10 * Math.random())) % (ROWS * COLUMNS - 1);
            // Redraws until the two positions differ, so every pass is a real swap; this loop ends
            // only if there are at least two blocks.
            while (p2 == p1)
                p2 = ((int) (10 * Math.random())) % (ROWS * COLUMNS - 1);
            int temp = result[p1];
            result[p1] = result[p2];
            result[p2] = temp;
        }
        return result;
    }

    private boolean checkGameOver() {
        // A win requires the open cell to be back at the last index; only then are cells 0..n-2
        // all occupied.
        if (open_pos == ROWS * COLUMNS - 1) {
            for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
                // Compares the target for cell i with the number on the block now in cell i; the
                // first mismatch ends the check.
                if (RANDOM_NUMBERS_LOWER[i] != getBlock(i).identity)
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Searches linearly for the block whose cell is grid_pos, and falls back to players[grid_pos]
     * when no block matches.
     */
    private Player getBlock(int grid_pos) {
        for (int i = 0; i < ROWS * COLUMNS - 1; i++) {
            if (players[i].grid_pos == grid_pos)
                return players[i];
        }
        return players[grid_pos];
    }
}
