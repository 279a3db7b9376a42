/*
 * Shows the results after a round and offers the menu again. The screen draws a background, logo
 * and banner, then three captions with their values: the stored fastest time for the current row
 * count, this round's score, and the grid size. A scene2d Stage holds the buttons; the high score,
 * help and settings buttons each open a Dialog. Sound on/off, ROWS, COLUMNS and the HIGHSCORE_n
 * strings are shared through the "My Preferences" store, which other screens read. create must run
 * before update, render or resize, since it builds the camera, viewport, fonts and stage those
 * use.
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
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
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

public class GameOverScreen extends Screen {

    private OrthographicCamera camera;
    private BitmapFont goFont;
    private String[] goItems;
    Skin skin;
    Stage stage;
    private Viewport viewport;
    /**
     * These field initialisers load the textures and the sound as soon as the screen is
     * constructed, before create runs; dispose frees the textures.
     */
    private Texture go = new Texture(Gdx.files.internal("gameover.png"));
    Sound menu_sound=Gdx.audio.newSound(Gdx.files.internal("menu.mp3"));
    Preferences prefs = Gdx.app.getPreferences("My Preferences");
    Texture bg = new Texture(Gdx.files.internal("bg_hex.png"));
    Texture logo = new Texture(Gdx.files.internal("logo_april.png"));
    private AdControl adControl;

    /**
     * Compared in render with the stored fastest time for the current row count to decide whether
     * to show the new-record line.
     */
    int score ;

    /**
     * Ads are switched on at construction, not when the screen is first drawn.
     */
    public GameOverScreen(int score, AdControl realControl) {
        adControl = realControl;
        adControl.showAds(true);
        this.score=score;
    }

    @Override
    public void create(SpriteBatch sb) {
        // Each generateFont call builds its own font. The first is disposed at once and only the
        // second one is kept for drawing.
        FreeTypeFontGenerator gen_stats = new FreeTypeFontGenerator(Gdx.files.internal("Capture_it.ttf"));
        // This one parameter object is reused for the button font below, where its size is changed
        // to 12 before that font is generated.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 15;
        gen_stats.generateFont(parameter).dispose();
        goFont = gen_stats.generateFont(parameter);
        goFont.setColor(Color.WHITE);
        gen_stats.dispose();
        // The array index doubles as the case number in render's switch, which picks the value
        // drawn under each caption.
        goItems = new String[] {"Fastest Time : " ,
                "Current Time : ",
                "Grid Size : "

        };
        // The stage becomes the input processor, so touches reach the buttons and dialogs only
        // after this call.
        stage = new Stage(new StretchViewport(MainGame.WIDTH, MainGame.HEIGHT));
        Gdx.input.setInputProcessor(stage);
        skin = new Skin();
        // One plain texture registered as "white" is tinted by newDrawable into the green up, red
        // down and grey over states.
        skin.add("white", new Texture(Gdx.files.internal("button.png")));

        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("Chantelli_Antiqua.ttf"));
        parameter.size = 12;
        gen.generateFont(parameter).dispose();

        BitmapFont bfont = gen.generateFont(parameter);
        bfont.setColor(Color.WHITE);
        gen.dispose();
        // Registering the font in the skin hands it over: Skin.dispose frees its Disposable
        // resources, so bfont goes when skin is disposed.
        skin.add("default", bfont);



        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.newDrawable("white", Color.GREEN);
        textButtonStyle.down = skin.newDrawable("white", Color.RED);
        textButtonStyle.over = skin.newDrawable("white", Color.LIGHT_GRAY);
        textButtonStyle.font = skin.getFont("default");
        skin.add("default", textButtonStyle);


        final TextButton play_but = new TextButton("Play Again!", textButtonStyle);
        TextButton  highscore_but = new TextButton("High Score", textButtonStyle);
        TextButton  rate_but = new TextButton("Rate!!", textButtonStyle);
        TextButton  howtoplay_but = new TextButton("How to Play?", textButtonStyle);
        TextButton  settings_but = new TextButton("Settings", textButtonStyle);
        TextButton  exit_but = new TextButton("Exit", textButtonStyle);
        String snd=prefs.getString("SOUND", "On");
        final TextButton  sound_but = new TextButton("Sound : "+snd, textButtonStyle);

        play_but.setHeight(30);
        highscore_but.setHeight(30);
        rate_but.setHeight(30);
        howtoplay_but.setHeight(30);
        exit_but.setHeight(30);
        sound_but.setHeight(30);
        settings_but.setHeight(30);

        play_but.setWidth(150);
        highscore_but.setWidth(150);
        rate_but.setWidth(150);
        howtoplay_but.setWidth(150);
        exit_but.setWidth(150);
        sound_but.setWidth(75);
        settings_but.setWidth(150);

        // Buttons are centred and stacked downwards in 35-pixel steps from H/2 - 100. With a
        // height of 30, this leaves a 5-pixel gap. Settings is centred with howtoplay_but's width,
        // which is the same 150.
        play_but.setPosition((MainGame.WIDTH-play_but.getWidth())/2,MainGame.HEIGHT/2-100);
        highscore_but.setPosition((MainGame.WIDTH-highscore_but.getWidth())/2,MainGame.HEIGHT/2-100-35);
        rate_but.setPosition((MainGame.WIDTH-rate_but.getWidth())/2,MainGame.HEIGHT/2-100-70);
        howtoplay_but.setPosition((MainGame.WIDTH-howtoplay_but.getWidth())/2,MainGame.HEIGHT/2-100-105);
        settings_but.setPosition((MainGame.WIDTH-howtoplay_but.getWidth())/2,MainGame.HEIGHT/2-100-140);
        exit_but.setPosition((MainGame.WIDTH-exit_but.getWidth())/2,MainGame.HEIGHT/2-100-175);
        // The half-width sound toggle sits in the top-left corner, 15 pixels in and 20 pixels
        // below the top edge.
        sound_but.setPosition(15,
                (MainGame.HEIGHT-sound_but.getHeight())-20
        );

        stage.addActor(play_but);
        stage.addActor(highscore_but);
        stage.addActor(howtoplay_but);
        stage.addActor(rate_but);
        stage.addActor(settings_but);
        stage.addActor(exit_but);
        stage.addActor(sound_but);


        play_but.addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                // SOUND is read fresh on every click, so a change made with the sound toggle takes
                // effect on the next press without rebuilding the screen.
                String snd=prefs.getString("SOUND", "On");
                if(snd.equals("On"))menu_sound.play();
                        play_but.setText("Starting new game");
                        // The same AdControl is passed on to the new game screen.
                        ScreenManager.setscreen(new GameScreen(adControl));

                    }
                });
        highscore_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                String snd=prefs.getString("SOUND", "On");
                if(snd.equals("On"))menu_sound.play();

                Label.LabelStyle st = new Label.LabelStyle();
                st.fontColor = Color.BLACK;
                st.font = skin.getFont("default");
                // Each click builds a fresh skin from uiskin.json. Its "default" LabelStyle is
                // replaced with one using this screen's font in black, so the labels use that font
                // while the dialog window and OK button keep uiskin's styles.
                Skin uiSkin = new Skin( Gdx.files.internal("uiskin.json"));
                uiSkin.add("default", st);
                // Fastest times are stored as strings per grid size; "1000000" is shown when
                // nothing has been stored for that size yet.
                String hs_3=prefs.getString("HIGHSCORE_3", "1000000");
                final Label l_3 = new Label("Fastest Time 3x3:\n\n"+hs_3+"\n\n", uiSkin);
                l_3.setWrap(true);
                l_3.setFontScale(1f);
                l_3.setAlignment(Align.center);

                String hs_4=prefs.getString("HIGHSCORE_4", "1000000");
                final Label l_4 = new Label("Fastest Time 4x4:\n\n"+hs_4+"\n\n", uiSkin);
                l_4.setWrap(true);
                l_4.setFontScale(1f);
                l_4.setAlignment(Align.center);

                String hs_5=prefs.getString("HIGHSCORE_5", "1000000");
                final Label l_5 = new Label("Fastest Time 5x5:\n\n"+hs_5+"\n\n", uiSkin);
                l_5.setWrap(true);
                l_5.setFontScale(1f);
                l_5.setAlignment(Align.center);

                // result only logs the chosen value; closing is left to Dialog's default handling
                // of buttons and keys.
                Dialog dialog = new Dialog("" , uiSkin, "default") {
                    @Override
                    protected void result (Object object) {
                        System.out.println("Chosen: " + object);
                    }

                    // The dialog's own skin goes with it once it has faded out.
                    @Override
                    public boolean remove() {
                        uiSkin.dispose();
                        return super.remove();
                    }
                };

                // The dialog spans the full virtual width, and each label is given WIDTH - 100 so
                // wrapping keeps a 50-pixel margin on each side.
                dialog.setWidth(MainGame.WIDTH);
                dialog.padTop(50).padBottom(50);
                dialog.getContentTable().add(l_3).width(MainGame.WIDTH-100).row();
                dialog.getContentTable().add(l_4).width(MainGame.WIDTH-100).row();
                dialog.getContentTable().add(l_5).width(MainGame.WIDTH-100).row();
                dialog.getButtonTable().padTop(50);



                TextButton dbutton = new TextButton("OK", uiSkin, "default");
                // OK and Enter report true, and Escape reports false; any of the three closes the
                // dialog.
                dialog.button(dbutton, true); //sends "true" as the result
                dialog.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);
                // The layout is recomputed after the rows and button are added, so the dialog's
                // size is settled before show places it on the stage.
                dialog.invalidateHierarchy();
                dialog.invalidate();
                dialog.layout();
                dialog.show(stage);

            }
        });

        howtoplay_but.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                String snd=prefs.getString("SOUND", "On");
                if(snd.equals("On"))menu_sound.play();

                Label.LabelStyle st = new Label.LabelStyle();
                st.fontColor = Color.WHITE;
                st.font = skin.getFont("default");
                Skin uiSkin = new Skin( Gdx.files.internal("uiskin.json"));
                uiSkin.add("default", st);
                // Same dialog pattern as the high-score one, with a single wrapped instruction
                // label in white.
                final Label l = new Label("Swipe the screen to move the blocks. \n" +
                        "Match the below numbers with the block numbers to finish the game." +
                        "\nChallenge your friends and get the Fastest Time.!!!" +
                        "\n",
                    uiSkin);
                l.setWrap(true);
                l.setFontScale(1f);
                l.setAlignment(Align.center);
                Dialog dialog = new Dialog("" , uiSkin, "default") {
                    @Override
                    protected void result (Object object) {
                        System.out.println("Chosen: " + object);
                    }

                    // The dialog's own skin goes with it once it has faded out.
                    @Override
                    public boolean remove() {
                        uiSkin.dispose();
                        return super.remove();
                    }
                };

                dialog.setWidth(MainGame.WIDTH);
                dialog.padTop(50).padBottom(50);
                dialog.getContentTable().add(l).width(MainGame.WIDTH-100).row();
                dialog.getButtonTable().padTop(50);

                TextButton dbutton = new TextButton("OK", uiSkin, "default");
                dialog.button(dbutton, true); //sends "true" as the result
                dialog.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);
                dialog.invalidateHierarchy();
                dialog.invalidate();
                dialog.layout();
                dialog.show(stage);

            }
        });

        rate_but.addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        String snd=prefs.getString("SOUND", "On");
                        if(snd.equals("On"))menu_sound.play();
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.Ralvatro.matchthenumbers.android");
                    }
                });
        settings_but.addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {

                        String snd=prefs.getString("SOUND", "On");
                        if(snd.equals("On"))menu_sound.play();

                        Label.LabelStyle st = new Label.LabelStyle();
                        st.fontColor = Color.WHITE;
                        st.font = skin.getFont("default");
                        Skin uiSkin = new Skin( Gdx.files.internal("uiskin.json"));
                        uiSkin.add("default", st);

                        // The label starts with the stored size, so reopening the dialog shows the
                        // last choice.
                        int rows=prefs.getInteger("ROWS", 3);
                        int columns=prefs.getInteger("COLUMNS", 3);

                        final Label label = new Label("Grid Size :\t"+rows+"x"+columns, uiSkin);

                        label.setWrap(true);
                        label.setFontScale(1f);
                        label.setAlignment(Align.center);

                        // The size buttons use this screen's green/red style, not uiskin's, unlike
                        // the OK button.
                        final TextButton _3x3 = new TextButton("3x3", skin, "default");
                        final TextButton _4x4 = new TextButton("4x4", skin, "default");
                        final TextButton _5x5 = new TextButton("5x5", skin, "default");

                        Dialog dialog = new Dialog("" , uiSkin, "default") {
                            @Override
                            protected void result (Object object) {
                                System.out.println("Chosen: " + object);
                            }

                            // The dialog's own skin goes with it once it has faded out.
                            @Override
                            public boolean remove() {
                                uiSkin.dispose();
                                return super.remove();
                            }
                        };
                        dialog.setWidth(MainGame.WIDTH);
                        dialog.padTop(50).padBottom(50);
                        dialog.getContentTable().add(label).width(MainGame.WIDTH-100).row();
                        dialog.getContentTable().add(_3x3).width(150).row();
                        dialog.getContentTable().add(_4x4).width(150).row();
                        dialog.getContentTable().add(_5x5).width(150).row();

                        dialog.getButtonTable().padTop(50);

                        _3x3.addListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                                // The new size is written and flushed, then read back to refresh
                                // the label. render reads ROWS and COLUMNS every frame, so after a
                                // change the fastest-time and grid-size lines at once show the
                                // newly chosen size.
                                prefs.putInteger("ROWS", 3);
                                prefs.putInteger("COLUMNS", 3);
                                prefs.flush();
                                int rows=prefs.getInteger("ROWS", 3);
                                int columns=prefs.getInteger("COLUMNS", 3);

                                label.setText("Grid Size :\t"+rows+"x"+columns);
                            }
                        });
                        // Same as the 3x3 handler with 4 for both dimensions.
                        _4x4.addListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                                prefs.putInteger("ROWS", 4);
                                prefs.putInteger("COLUMNS", 4);
                                prefs.flush();
                                int rows=prefs.getInteger("ROWS", 3);
                                int columns=prefs.getInteger("COLUMNS", 3);
                                label.setText("Grid Size :\t"+rows+"x"+columns);

                            }
                        });
                        // Same as the 3x3 handler with 5 for both dimensions.
                        _5x5.addListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                                prefs.putInteger("ROWS", 5);
                                prefs.putInteger("COLUMNS", 5);
                                prefs.flush();
                                int rows=prefs.getInteger("ROWS", 3);
                                int columns=prefs.getInteger("COLUMNS", 3);
                                label.setText("Grid Size :\t"+rows+"x"+columns);
                            }
                        });


                        TextButton dbutton = new TextButton("OK", uiSkin, "default");
                        dialog.button(dbutton, true); //sends "true" as the result
                        dialog.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);
                        dialog.invalidateHierarchy();
                        dialog.invalidate();
                        dialog.layout();
                        dialog.show(stage);

                    }
                });

        exit_but.addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        String snd=prefs.getString("SOUND", "On");
                        if(snd.equals("On"))menu_sound.play();
                        Gdx.app.exit();
                    }
                });

        sound_but.addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The button text and the stored value flip together, so the caption
                        // always matches what the sound checks elsewhere will read.
                        String snd=prefs.getString("SOUND", "On");
                        if(snd.equals("On"))
                        {
                            sound_but.setText("Sound : Off");
                            prefs.putString("SOUND", "Off");
                            prefs.flush();
                        }
                        else{
                            sound_but.setText("Sound : On");
                            prefs.putString("SOUND", "On");
                            prefs.flush();
                        }

                    }
                });


        // This camera and viewport serve only the SpriteBatch drawing in render; the stage keeps
        // its own StretchViewport.
        camera = new OrthographicCamera();
        camera.position.set(MainGame.WIDTH / 2, MainGame.HEIGHT / 2, 0);
        viewport = new StretchViewport(MainGame.WIDTH, MainGame.HEIGHT, camera);
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


    }

    @Override
    public void update(SpriteBatch sb) {
        // Only the camera needs per-frame updating; the stage is advanced in render.
        camera.update();
    }

    @Override
    public void render(SpriteBatch sb) {
        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The projection is set every frame because the shared batch may have been used with
        // another matrix.
        sb.setProjectionMatrix(camera.combined);
        sb.begin();

        sb.draw(bg, 0,0);
        sb.draw(logo, (MainGame.WIDTH-logo.getWidth())/2, (MainGame.HEIGHT-logo.getHeight())-200);
        sb.draw(go, (MainGame.WIDTH-go.getWidth())/2, (MainGame.HEIGHT-go.getHeight())-25);
        // Captions start at H - 40 and step 70 pixels down. Each value is drawn 35 pixels under
        // its caption: case 0 at H - 40 - 35, case 1 at H - 40 - 3 * 35 = caption H - 110 minus
        // 35, and case 2 at H - 40 - 5 * 35 = caption H - 180 minus 35.
        for(int i = 0; i < goItems.length; i++) {
            // GlyphLayout measures the text's pixel width, so (WIDTH - width) / 2 centres each
            // line horizontally.
            float width = new GlyphLayout(goFont, goItems[i]).width;
            goFont.draw(sb, goItems[i],  ((MainGame.WIDTH-width)/2), MainGame.HEIGHT-40 - (i * 70));
            switch(i)
            {
                // The key uses only ROWS, since the settings dialog always stores equal rows and
                // columns. With ROWS 4 it reads "HIGHSCORE_4".
                case 0: String hs=prefs.getString("HIGHSCORE_"+Integer.toString(prefs.getInteger("ROWS", 3)), "1000000");
                    width = new GlyphLayout(goFont, hs).width;
                    goFont.draw(sb, hs,  ((MainGame.WIDTH-width)/2), MainGame.HEIGHT-40 - ((i+1) * 35));
                    break;
                case 1:
                    width = new GlyphLayout(goFont, Integer.toString(score)).width;
                    goFont.draw(sb, Integer.toString(score),  ((MainGame.WIDTH-width)/2), MainGame.HEIGHT-40 - ((i+2) * 35));
                    break;
                case 2:
                    String grid = Integer.toString(prefs.getInteger("ROWS", 3))+"x"+Integer.toString(prefs.getInteger("COLUMNS", 3));
                    width = new GlyphLayout(goFont, grid).width;
                    goFont.draw(sb, grid,  ((MainGame.WIDTH-width)/2), MainGame.HEIGHT-40 - ((i+3) * 35));
                    break;


            }

        }


        // The banner appears whenever the score equals the stored fastest time, which includes a
        // tie with an earlier record. A stored value that is not an integer string makes parseInt
        // throw.
        if(score==Integer.parseInt(prefs.getString("HIGHSCORE_"+Integer.toString(prefs.getInteger("ROWS", 3)), "1000000")))
        {
            float width = new GlyphLayout(goFont, "It's a New Fastest Time!").width;
            // The banner is drawn at H-250, the line below the grid size.
            goFont.draw(sb, "It's a New Fastest Time!",  ((MainGame.WIDTH-width)/2), MainGame.HEIGHT-40 - 210);

        }





        sb.end();
        // The stage is acted and drawn after sb.end because it draws with its own batch. The delta
        // is capped at 1/30 second so a long frame cannot skip through dialog fades.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }
    @Override
    public void resize(int width, int height) {
        // The stage is updated without recentring its camera, while the screen's own viewport
        // follows the new size too.
        stage.getViewport().update(width, height, false);
        viewport.update(width, height);

    }

    @Override
    public void dispose() {
        // The sound is kept, as Play Again's click is still playing. Each dialog disposes its own
        // skin when it is removed.
        bg.dispose();
        logo.dispose();
        go.dispose();
        // bfont is not disposed here directly; skin.dispose on the last line frees it.
        goFont.dispose();
        stage.dispose();
        skin.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }


}
