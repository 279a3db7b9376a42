/*
 * Runs the game screen: create builds a camera behind a stretch viewport at the fixed virtual
 * size, an EntityManager, the background and a red 15-pixel font. update then render run in that
 * order on each frame, so render sees camera matrices refreshed in update. The text labels are
 * drawn over the background inside one batch pass, and the entity manager draws afterwards.
 * dispose frees the texture, the font and the entity manager.
 */
package com.Ralvatro.matchthenumbers.screen;

import com.Ralvatro.matchthenumbers.AdControl;
import com.Ralvatro.matchthenumbers.MainGame;
import com.Ralvatro.matchthenumbers.entity.EntityManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameScreen extends Screen{

    Texture bg;

    private String[] gameItems;
    private Viewport viewport;
    private OrthographicCamera camera;
    private EntityManager entityManager;
    private BitmapFont gameFont;

    private AdControl adControl;



    public GameScreen(AdControl realControl)
    {
        adControl = realControl;
        // Ads are switched on as soon as the screen is built, before ScreenManager calls create.
        adControl.showAds(true);
    }

    @Override
    public void create(SpriteBatch sb) {

        camera = new OrthographicCamera();
        camera.position.set(MainGame.WIDTH/2, MainGame.HEIGHT/2, 0);
        viewport = new StretchViewport(MainGame.WIDTH, MainGame.HEIGHT, camera);
        // Applies the current window size at once, so the camera is correct before the first
        // resize call arrives.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // create Entity Manager
        entityManager = new EntityManager(10, camera,viewport,adControl);

        bg = new Texture(Gdx.files.internal("bg_hex.png"));

        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("Capture_it.ttf"));

        // A fixed size, so the font does not scale with screen density.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 15;
        gameFont = gen.generateFont(parameter);
        gameFont.setColor(Color.RED);
        gen.dispose();


        gameItems = new String[]{"Time  :  "};

    }

    @Override
    public void update(SpriteBatch sb)
    {
        // update the following:
        //  camera and entity manager
        camera.update();

        entityManager.update();

    }

    @Override
    public void render(SpriteBatch sb) {

        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        sb.setProjectionMatrix(camera.combined);

        sb.begin();

        sb.draw(bg, 0, 0);

        for (int i = 0; i < gameItems.length; i++) {
            // Each label starts 15 units from the left, and its y is the virtual height minus the
            // text height minus 20, so the top of the text sits near the top edge; the GlyphLayout
            // is measured again on every frame.
            gameFont.draw(sb,gameItems[i], 15, MainGame.HEIGHT - new GlyphLayout(gameFont, gameItems[i]).height - 20);
        }

        sb.end();

         // The batch is handed over already ended, so any drawing with it has to begin it again.
         entityManager.render(sb);


    }


    public void resize(int width, int height)
    {
        viewport.update(width,height);
    }

    public void pause()
    {

    }

    public void resume()
    {

    }

    public void dispose()
    {
        // ScreenManager calls this on the outgoing screen before it creates the next one, which is
        // when these resources are freed.
        bg.dispose();
        gameFont.dispose();
        entityManager.dispose();
    }

}
