package com.Ralvatro.matchthenumbers;

import com.Ralvatro.matchthenumbers.screen.GameOverScreen;
import com.Ralvatro.matchthenumbers.screen.ScreenManager;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import org.junit.rules.ExternalResource;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The real game in a window of its own, started for each test as the desktop launcher starts it,
 * with an empty "My Preferences" store. A test plays it with real mouse input and reads its state
 * on the render thread.
 */
public class GameWindow extends ExternalResource {

    /**
     * The render thread adds to these while the test thread reads them.
     */
    public final List<String> ads = new CopyOnWriteArrayList<>();
    public final List<String> openedURIs = new CopyOnWriteArrayList<>();
    public Thread thread;
    public Preferences prefs;
    /**
     * Written by the render thread's uncaught-exception handler and polled by the test thread.
     */
    private volatile Throwable failure;
    private Robot robot;
    private int windowX, windowY;

    @Override
    protected void before() throws Exception {
        robot = new Robot();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Match the Numbers");
        config.setWindowedMode(MainGame.WIDTH, MainGame.HEIGHT);
        config.setForegroundFPS(60);
        // Each test gets a fresh directory, so no saved time or setting carries over from an
        // earlier test.
        config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("prefs").toString(), Files.FileType.Absolute);
        AdControl adControl = new AdControl() {
            public void showAds(boolean show) { ads.add("showAds " + show); }
            public void showOrLoadInterstital() { ads.add("interstitial"); }
        };
        // Cleared so that the loop below waits for this test's application, not one left from the
        // previous test.
        Gdx.app = null;
        thread = new Thread(() -> new Lwjgl3Application(new MainGame(adControl), config));
        thread.setUncaughtExceptionHandler((t, e) -> failure = e);
        thread.start();
        // Waits up to about 20 s (400 polls of 50 ms) for the application to set Gdx.app.
        for (int i = 0; Gdx.app == null; i++) {
            if (i > 400) throw new AssertionError("the game did not start", failure);
            Thread.sleep(50);
        }
        // Done on the render thread once the application has started, after it has installed its
        // own Gdx.net.
        run(() -> {
            // Records the addresses the game opens, so that no browser runs.
            Gdx.net = new Lwjgl3Net(config) {
                @Override
                public boolean openURI(String uri) { return openedURIs.add(uri); }
            };
            // The position is read once; click and swipe add it to every point, so the window must
            // not move during a test.
            windowX = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getPositionX();
            windowY = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getPositionY();
            prefs = Gdx.app.getPreferences("My Preferences");
            return null;
        });
    }

    /**
     * Runs the call on the render thread between two frames and returns what it returned, or null
     * once the game has closed.
     */
    public <T> T run(Callable<T> call) throws Exception {
        // An exception or failed assertion inside the call is kept by the task and rethrown by
        // get, so it fails the test.
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        for (int i = 0; !task.isDone(); i++) {
            // Gives up after about 10 s (200 polls of 50 ms), or at once if the render thread has
            // died.
            if (i > 200 || failure != null) throw new AssertionError("the render thread did not answer", failure);
            // After the game exits, posted tasks never run, so this returns null rather than
            // waiting out the limit.
            if (!thread.isAlive()) return null;
            Thread.sleep(50);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    public void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each poll is a render-thread round trip followed by a 50 ms pause, up to 200 times.
        for (int i = 0; !run(condition); i++) {
            if (i > 200) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    /** Lets the frames that handle the input just sent pass. */
    private void nextFrames() throws Exception {
        // Two round trips make sure at least one whole frame began after the input was sent,
        // wherever in a frame the first one lands.
        run(() -> null);
        run(() -> null);
    }

    /** Clicks the point (x, y) of the MainGame.WIDTH x MainGame.HEIGHT screen, y growing upward. */
    public void click(float x, float y) throws Exception {
        // Turns y-up game units into y-down screen pixels; for example y = 0 lands on windowY +
        // 800, the bottom edge.
        robot.mouseMove(windowX + Math.round(x), windowY + MainGame.HEIGHT - Math.round(y));
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The button is held for 60 ms, longer than one 60 fps frame of about 17 ms, so press and
        // release reach different frames.
        robot.delay(60);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        nextFrames();
    }

    public void clickButton(String text) throws Exception {
        Vector2 centre = run(() -> {
            Actor button = find(text);
            // The centre is in stage coordinates, which click treats as game screen units.
            return button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
        });
        click(centre.x, centre.y);
    }

    /** Swipes from the middle of the window by (dx, dy) window pixels, y growing downward. */
    public void swipe(int dx, int dy) throws Exception {
        // Starts at the window's middle, (240, 400) from its corner.
        int x = windowX + MainGame.WIDTH / 2, y = windowY + MainGame.HEIGHT / 2;
        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Five moves 15 ms apart spread the drag over about 75 ms, so the gesture detector sees a
        // velocity and reports a fling.
        for (int step = 1; step <= 5; step++) {
            robot.delay(15);
            robot.mouseMove(x + dx * step / 5, y + dy * step / 5);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        nextFrames();
    }

    /** The button showing the text, or a label holding it, on the current screen's stage. */
    public Actor find(String text) throws Exception {
        // Reads the screen's private stage field, so the current screen must have a field of that
        // name.
        return find(((Stage) get(ScreenManager.getCurrentScreen(), "stage")).getRoot(), text);
    }

    private static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            // Buttons must match the text exactly, while labels only need to contain it; the first
            // match in depth-first order wins.
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)
                    || actor instanceof Label && ((Label) actor).getText().toString().contains(text))
                return actor;
            Actor found = actor instanceof Group ? find((Group) actor, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    public void closeDialog(String text) throws Exception {
        clickButton("OK");
        // Waits until no label or button with the text is left on the stage.
        waitUntil(() -> find(text) == null);
    }

    /** The textures and shaders (one per SpriteBatch) that are alive on the GPU. */
    public int gpuObjects() throws Exception {
        // Comparing this count before and after a screen or dialog shows whether it disposed what
        // it created.
        return run(() -> Texture.getNumManagedTextures() + ShaderProgram.getNumManagedShaderPrograms());
    }

    /**
     * Sets the targets of a new board to the numbers of the blocks on them, then swipes one block
     * away and back, which solves it.
     */
    public void solve() throws Exception {
        run(() -> {
            Object board = get(ScreenManager.getCurrentScreen(), "entityManager");
            Object[] players = (Object[]) get(board, "players");
            // The board's own array is edited in place, so setting each block's cell as its target
            // makes the current layout the solution.
            int[] targets = (int[]) get(board, "RANDOM_NUMBERS_LOWER");
            for (int i = 0; i < players.length; i++)
                targets[(int) get(players[i], "grid_pos")] = (int) get(players[i], "identity");
            return null;
        });
        // Slides the block left of the gap in and back again; token returns to 1 when a slide has
        // ended.
        swipe(150, 0);
        waitUntil(() -> (int) get(get(get(ScreenManager.getCurrentScreen(), "entityManager"), "sem"), "token") == 1);
        swipe(-150, 0);
        waitUntil(() -> ScreenManager.getCurrentScreen() instanceof GameOverScreen);
    }

    /** The strings the Game Over screen draws with its font in one frame, each with its y. */
    public Map<String, Float> gameOverText() throws Exception {
        Map<String, Float> drawn = new ConcurrentHashMap<>();
        run(() -> {
            // The copy shares the real font's data and regions but records every string drawn and
            // its y; a string drawn twice keeps only its last y.
            BitmapFont font = (BitmapFont) get(ScreenManager.getCurrentScreen(), "goFont");
            set(ScreenManager.getCurrentScreen(), "goFont", new BitmapFont(font.getData(), font.getRegions(), font.usesIntegerPositions()) {
                @Override
                public GlyphLayout draw(Batch batch, CharSequence str, float x, float y) {
                    drawn.put(str.toString(), y);
                    return super.draw(batch, str, x, y);
                }
            });
            return null;
        });
        // Lets at least one frame render with the recording font.
        run(() -> null);
        return drawn;
    }

    public static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        // Walks up the superclasses, because the field may be declared in a parent;
        // NoSuchFieldException is rethrown once Object has been searched.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    @Override
    protected void after() {
        // Exits only if the game is still running, then waits at most 10 s for the thread to end.
        if (thread.isAlive()) Gdx.app.exit();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
