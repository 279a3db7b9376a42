/*
 * Builds the main menu as a scene2d Stage over a background and logo drawn with a separate camera.
 * The constructor loads the textures and click sound, and create builds seven tinted buttons whose
 * listeners play the click when the SOUND preference is "On". These listeners open dialogs for
 * high scores, instructions and grid size, open a store page, exit, or toggle sound. The listeners
 * share one Preferences object, reading and writing the keys SOUND, ROWS, COLUMNS and HIGHSCORE_3
 * to HIGHSCORE_5. Play hands control to ScreenManager, which disposes this menu and then creates a
 * GameScreen.
 */
package com.Ralvatro.matchthenumbers.screen;

import com.Ralvatro.matchthenumbers.AdControl;
import com.Ralvatro.matchthenumbers.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MenuScreen extends Screen
{
    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Obtained when the screen object is constructed and shared by every listener, so a value
     * flushed by one listener is seen at once by the others.
     */
    Preferences prefs = Gdx.app.getPreferences("My Preferences");

    Texture bg;
    Texture logo;
    Sound menu_sound;

    Stage stage;
    Skin skin;

    AdControl adControl;



    public MenuScreen(AdControl realControl)
    {
        bg = new Texture(Gdx.files.internal("bg_hex.png"));
        logo = new Texture(Gdx.files.internal("logo_april.png"));
        menu_sound = Gdx.audio.newSound(Gdx.files.internal("menu.mp3"));

        adControl = realControl;
        // Ads are shown from construction onward, before ScreenManager calls create.
        adControl.showAds(true);
    }

    @Override
    public void create(SpriteBatch sb)
    {

        // The stage has its own stretch viewport, separate from the one at the end of create, so
        // resize has to update both.
        stage = new Stage(new StretchViewport(MainGame.WIDTH, MainGame.HEIGHT));
        // Button clicks reach the listeners only after the stage becomes the input processor.
        Gdx.input.setInputProcessor(stage);  // set stage as input processor

        skin = new Skin();

        // The button image is registered as "white" so that newDrawable can tint it into the three
        // button states.
        skin.add("white", new Texture(Gdx.files.internal("button.png")));

        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("Chantelli_Antiqua.ttf"));


        // The font made here is disposed at once; bfont below is a second font of the same size.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 12;
        gen.generateFont(parameter).dispose();

        BitmapFont bfont = gen.generateFont(parameter);
        bfont.setColor(Color.WHITE);
        gen.dispose();

        skin.add("default",bfont);

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        // A button shows green when idle, red while pressed and light gray under the pointer.
        textButtonStyle.up = skin.newDrawable("white", Color.GREEN);
        textButtonStyle.down = skin.newDrawable("white", Color.RED);
        textButtonStyle.over = skin.newDrawable("white", Color.LIGHT_GRAY);

        textButtonStyle.font = skin.getFont("default");
        // Registering the style as "default" lets the grid-size buttons in the settings dialog
        // look it up by name from this skin.
        skin.add("default", textButtonStyle);


        final TextButton play_but = new TextButton("Play!", textButtonStyle);

        TextButton highscore_but = new TextButton("High Score", textButtonStyle);

        TextButton rate_but = new TextButton("Rate!!", textButtonStyle);

        TextButton howtoplay_but = new TextButton("How to Play?", textButtonStyle);

        TextButton settings_but = new TextButton("Settings", textButtonStyle);

        TextButton exit_but = new TextButton("Exit", textButtonStyle);

        // A missing SOUND key reads as "On", so the label matches what the click listeners assume.
        String snd = prefs.getString("SOUND","On");
        TextButton sound_but = new TextButton("Sound : "+snd, textButtonStyle);

        play_but.setHeight(30f);
        highscore_but.setHeight(30f);
        rate_but.setHeight(30f);
        howtoplay_but.setHeight(30f);
        exit_but.setHeight(30f);
        settings_but.setHeight(30f);
        sound_but.setHeight(30f);

        play_but.setWidth(150f);
        highscore_but.setWidth(150f);
        rate_but.setWidth(150f);
        howtoplay_but.setWidth(150f);
        exit_but.setWidth(150f);
        // The sound toggle is half the width of the menu buttons because it sits alone in the
        // corner.
        sound_but.setWidth(75f);
        settings_but.setWidth(150f);



        // Each menu button is centred, with x = (WIDTH - 150) / 2, and the column steps down by
        // 35, which is the 30-unit height plus a 5-unit gap: the buttons sit at HEIGHT/2 - 100,
        // -135, -170, -205, -240 and -275 from top to bottom.
        play_but.setPosition((MainGame.WIDTH - play_but.getWidth())/ 2, MainGame.HEIGHT/2 - 100);

        highscore_but.setPosition((MainGame.WIDTH - highscore_but.getWidth())/ 2, (MainGame.HEIGHT/2 - 100 - 35));

        rate_but.setPosition((MainGame.WIDTH - rate_but.getWidth())/ 2, (MainGame.HEIGHT/2 - 100 - 70));

        howtoplay_but.setPosition((MainGame.WIDTH - howtoplay_but.getWidth())/ 2, (MainGame.HEIGHT/2 - 100 - 105));

        settings_but.setPosition((MainGame.WIDTH - howtoplay_but.getWidth())/ 2,(MainGame.HEIGHT/2 - 100 - 140));

        exit_but.setPosition((MainGame.WIDTH - exit_but.getWidth())/ 2, (MainGame.HEIGHT/2 - 100 - 175));

        // Places the toggle 15 units from the left and 20 below the top edge, matching the inset
        // of the time label on the game screen.
        sound_but.setPosition(15,(MainGame.HEIGHT - sound_but.getHeight() - 20));

        stage.addActor(play_but);
        stage.addActor(highscore_but);
        stage.addActor(howtoplay_but);
        stage.addActor(rate_but);
        stage.addActor(settings_but);
        stage.addActor(exit_but);
        stage.addActor(sound_but);

        play_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // Transition to GameScreen

                if(prefs.getString("SOUND","On").equals("On")){
                    menu_sound.play();
                }
                // setscreen disposes this menu, including its stage and skin, before the game
                // screen's create runs, so nothing in this listener may touch them after the next
                // line.
                play_but.setText("Starting new game");
                ScreenManager.setscreen(new GameScreen(adControl));

            }
        });

        highscore_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(prefs.getString("SOUND","On").equals("On")){
                    menu_sound.play();
                }

                // Labels in the dialog use the menu's default font in white.
                Label.LabelStyle labelStyle = new Label.LabelStyle();

                labelStyle.fontColor = Color.WHITE;
                labelStyle.font = skin.getFont("default");

                Skin uiSkin;
                // A new uiskin is loaded on every click and is disposed with its dialog.
                uiSkin = new Skin(Gdx.files.internal("uiskin.json"));

                // Replacing uiskin's default LabelStyle makes Labels built from uiSkin use the
                // menu font.
                uiSkin.add("default",labelStyle);

                // When no time is stored for a grid size, "1000000" is shown.
                String hs_3 = prefs.getString("HIGHSCORE_3","1000000");
                Label label_3 = new Label("Fastest Time 3x3:\n\n" + hs_3 + "\n\n", uiSkin);
                label_3.setWrap(true);
                label_3.setFontScale(1);
                label_3.setAlignment(Align.center);

                String hs_4 = prefs.getString("HIGHSCORE_4","1000000");
                Label label_4 = new Label("Fastest Time 4x4:\n\n" + hs_4 + "\n\n", uiSkin);
                label_4.setWrap(true);
                label_4.setFontScale(1);
                label_4.setAlignment(Align.center);

                String hs_5 = prefs.getString("HIGHSCORE_5","1000000");
                Label label_5 = new Label("Fastest Time 5x5:\n\n" + hs_5 + "\n\n", uiSkin);
                label_5.setWrap(true);
                label_5.setFontScale(1);
                label_5.setAlignment(Align.center);

                final Dialog dialog = new Dialog("", uiSkin, "default") {
                    protected void result(Object object) {
                        // Only prints the result: true for OK or ENTER, false for ESCAPE.
                        System.out.println("Chosen: " + object);
                    }

                    // The dialog's own skin goes with it once it has faded out.
                    public boolean remove() {
                        uiSkin.dispose();
                        return super.remove();
                    }
                };

                // The dialog spans the virtual width, and each label is 100 narrower, which leaves
                // a 50-unit margin on each side for the wrapped text.
                dialog.setWidth(MainGame.WIDTH);
                dialog.padTop(50f).padBottom(50f);

                dialog.getContentTable().add(label_3).width(MainGame.WIDTH - 100).row();
                dialog.getContentTable().add(label_4).width(MainGame.WIDTH - 100).row();
                dialog.getContentTable().add(label_5).width(MainGame.WIDTH - 100).row();

                dialog.getButtonTable().padTop(50f);

                TextButton dbutton = new TextButton("OK", uiSkin, "default");
                // Pressing OK hides the dialog and passes true to result.
                dialog.button(dbutton, true);

                // Both keys close the dialog; they differ only in the value given to result.
                dialog.key(Input.Keys.ENTER, true)
                        .key(Input.Keys.ESCAPE, false);

                // Forces a fresh layout, so the width and padding set above take effect before the
                // dialog is shown.
                dialog.invalidateHierarchy();
                dialog.invalidate();
                dialog.layout();

                // Adds the dialog to the menu's stage with a fade-in, above the menu buttons.
                dialog.show(stage);



            }
        });

        howtoplay_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if(prefs.getString("SOUND","On").equals("On")){
                    menu_sound.play();
                }

                Label.LabelStyle labelStyle = new Label.LabelStyle();
                Label label;

                labelStyle.fontColor = Color.WHITE;
                labelStyle.font = skin.getFont("default");

                Skin uiSkin;
                uiSkin = new Skin(Gdx.files.internal("uiskin.json"));

                uiSkin.add("default",labelStyle);

                // The text wraps inside the label's width of WIDTH - 100 set below, and the
                // embedded newlines force further breaks.
                label = new Label("Swipe the screen to move the blocks. \nMatch the below numbers with the block numbers to finish the game.\nChallenge your friends and get the Fastest Time.!!!\n", uiSkin);
                label.setWrap(true);
                label.setFontScale(1);
                label.setAlignment(Align.center);


                final Dialog dialog = new Dialog("", uiSkin, "default") {
                    protected void result(Object object) {
                        System.out.println("Chosen: " + object);
                    }

                    // The dialog's own skin goes with it once it has faded out.
                    public boolean remove() {
                        uiSkin.dispose();
                        return super.remove();
                    }
                };

                dialog.setWidth(MainGame.WIDTH);
                dialog.padTop(50f).padBottom(50f);

                dialog.getContentTable().add(label).width(MainGame.WIDTH - 100).row();

                dialog.getButtonTable().padTop(50f);

                TextButton dbutton = new TextButton("OK", uiSkin, "default");
                dialog.button(dbutton, true); //sends "true" as the result

                dialog.key(Input.Keys.ENTER, true)
                        .key(Input.Keys.ESCAPE, false);

                dialog.invalidateHierarchy();
                dialog.invalidate();
                dialog.layout();

                dialog.show(stage);

            }
        });

        rate_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(prefs.getString("SOUND","On").equals("On")){
                    menu_sound.play();
                }
                // Plays the click first and then hands a store page address to the platform's URI
                // handler.
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.Ralvatro.matchthenumbers.android");
            }
        });

        settings_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(prefs.getString("SOUND","On").equals("On")){
                    menu_sound.play();
                }
                Label.LabelStyle labelStyle = new Label.LabelStyle();
                Label label;

                labelStyle.fontColor = Color.WHITE;
                labelStyle.font = skin.getFont("default");

                Skin uiSkin;
                uiSkin = new Skin(Gdx.files.internal("uiskin.json"));

                uiSkin.add("default",labelStyle);

                // An unset grid defaults to 3 by 3, matching the defaults used when the label is
                // refreshed below.
                int rows = prefs.getInteger("ROWS",3);
                int columns = prefs.getInteger("COLUMNS",3);

                label = new Label("Grid Size :\t"+rows+"x"+columns, uiSkin);
                label.setWrap(true);
                label.setFontScale(1);
                label.setAlignment(Align.center);

                // These buttons take the menu skin's default TextButtonStyle rather than uiSkin's,
                // so they look like the menu buttons.
                TextButton _3x3 = new TextButton("3x3", skin, "default");
                TextButton _4x4 = new TextButton("4x4", skin, "default");
                TextButton _5x5 = new TextButton("5x5", skin, "default");


                final Dialog dialog = new Dialog("", uiSkin, "default") {
                    protected void result(Object object) {
                        System.out.println("Chosen: " + object);
                    }

                    // The dialog's own skin goes with it once it has faded out.
                    public boolean remove() {
                        uiSkin.dispose();
                        return super.remove();
                    }
                };

                dialog.setWidth(MainGame.WIDTH);
                dialog.padTop(50f).padBottom(50f);

                dialog.getContentTable().add(label).width(MainGame.WIDTH - 100).row();
                dialog.getContentTable().add(_3x3).width(150f).row();
                dialog.getContentTable().add(_4x4).width(150f).row();
                dialog.getContentTable().add(_5x5).width(150f).row();

                dialog.getButtonTable().padTop(50f);

                _3x3.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Both dimensions are written before the flush so they are saved together;
                        // reading them back then refreshes the label, so a 4x4 click shows "Grid
                        // Size :" followed by a tab and "4x4".
                        prefs.putInteger("ROWS",3);prefs.putInteger("COLUMNS",3);
                        // flush writes the preferences to storage now, so the choice survives the
                        // app being closed.
                        prefs.flush();
                        int rows = prefs.getInteger("ROWS",3);
                        int columns = prefs.getInteger("COLUMNS",3);
                        label.setText("Grid Size :\t"+rows+"x"+columns);
                    }
                });

                _4x4.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        prefs.putInteger("ROWS",4);prefs.putInteger("COLUMNS",4);
                        prefs.flush();
                        int rows = prefs.getInteger("ROWS",3);
                        int columns = prefs.getInteger("COLUMNS",3);
                        label.setText("Grid Size :\t"+rows+"x"+columns);
                    }
                });

                _5x5.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        prefs.putInteger("ROWS",5);prefs.putInteger("COLUMNS",5);
                        prefs.flush();
                        int rows = prefs.getInteger("ROWS",3);
                        int columns = prefs.getInteger("COLUMNS",3);
                        label.setText("Grid Size :\t"+rows+"x"+columns);
                    }
                });

                TextButton dbutton = new TextButton("OK", uiSkin, "default");
                dialog.button(dbutton, true); //sends "true" as the result

                dialog.key(Input.Keys.ENTER, true)
                        .key(Input.Keys.ESCAPE, false);

                dialog.invalidateHierarchy();
                dialog.invalidate();
                dialog.layout();

                dialog.show(stage);

            }
        });

        exit_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Exits without playing the click.
                Gdx.app.exit();
            }
        });


        sound_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The button text and the stored value are changed together and flushed on each
                // click, so the label always names the current setting; the toggle itself plays no
                // click.
                if(prefs.getString("SOUND","On").equals("On"))
                {
                    sound_but.setText("Sound : Off");
                    prefs.putString("SOUND","Off");
                    prefs.flush();
                }
                else //"Off"
                {
                    sound_but.setText("Sound : On");
                    prefs.putString("SOUND","On");
                    prefs.flush();
                }
            }
        });




        // This camera draws only the background and logo, through a second stretch viewport at the
        // same virtual size as the stage.
        camera = new OrthographicCamera();
        camera.position.set(MainGame.WIDTH/2, MainGame.HEIGHT/2, 0);
        viewport = new StretchViewport(MainGame.WIDTH, MainGame.HEIGHT, camera);
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    }

    @Override
    public void update(SpriteBatch sb)
    {

        // Only the camera needs a per-frame step here; the stage is advanced in render.
        camera.update();

    }

    @Override
    public void render(SpriteBatch sb)
    {

        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        sb.setProjectionMatrix(camera.combined);

        sb.begin();

        sb.draw(bg, 0, 0);

        // The logo is centred horizontally, with its top edge 200 units below the top of the
        // virtual screen: y = HEIGHT - logoHeight - 200.
        sb.draw(logo, (MainGame.WIDTH - logo.getWidth()) / 2,(MainGame.HEIGHT - logo.getHeight()) - 200);

        sb.end();

        // Caps the step at 1/30 s, so after a 0.5 s stall an animation such as a dialog fade-in
        // advances only about 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        // Also draws table debug lines for any table that has debug turned on.
        stage.draw();


    }

    @Override
    public void resize(int width, int height)
    {

        // Passing false keeps the stage camera where it is instead of recentring it.
        stage.getViewport().update(width, height, false);
        viewport.update(width,height);

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {
        // The sound made in the constructor is kept, as Play's click is still playing.
        bg.dispose();
        logo.dispose();
        stage.dispose();
        // Disposing the skin also frees the resources added to it, the button texture and the menu
        // font.
        skin.dispose();
    }
}
