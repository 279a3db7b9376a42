/*
 * Moves a grid block one cell at a time and snaps it onto precomputed cell positions. The
 * constructor reads ROWS and COLUMNS from the shared preferences and fills GRID_HOLDER_X and
 * GRID_HOLDER_Y with slot coordinates centred on the screen. Each update call adds direction to
 * pos. Once the block has travelled one texture width or height, it stops, snaps via get_closest_x
 * or get_closest_y and sets the Semaphore token to 1.
 */
package com.Ralvatro.matchthenumbers.entity;

import com.Ralvatro.matchthenumbers.Semaphore;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class Player extends Entity {
    public Texture  PLAYER=texture;
    Preferences prefs = Gdx.app.getPreferences("My Preferences");
    int ROWS=prefs.getInteger("ROWS", 3);
    int COLUMNS=prefs.getInteger("COLUMNS", 3);
    /**
     * Centres the grid. With a 480-pixel-wide screen, 3 columns and 100-pixel textures, xoffset is
     * (480 - 300) / 2 = 90; yoffset is also shifted 100 pixels down.
     */
    int xoffset=(Gdx.graphics.getWidth() - COLUMNS * PLAYER.getWidth()) / 2;
    int yoffset=(Gdx.graphics.getHeight() - ROWS * PLAYER.getHeight()) / 2 - 100;
    int curr_pos = 0;
    float [] GRID_HOLDER_X=new float[ROWS*COLUMNS-1];
    float [] GRID_HOLDER_Y=new float[ROWS*COLUMNS-1];

    int identity;
    int grid_pos;

    public Player(Texture texture, Vector2 pos, Vector2 direction, int identity, int grid_pos){
        super(texture, pos, direction, 1);
        this.identity = identity;
        this.grid_pos = grid_pos;

        int r=0;
        int c=0;
        // Fills the slots row by row: c counts up to COLUMNS, then wraps to 0 while r moves up one
        // row, so slot i sits at column i % COLUMNS and row i / COLUMNS.
        for (int i=0;i<ROWS*COLUMNS-1;i++){
            float x=PLAYER.getWidth()*c+xoffset;
            float y=PLAYER.getHeight()*r+yoffset;
        GRID_HOLDER_X[i]=x;
        GRID_HOLDER_Y[i]=y;
            c++;if(c==COLUMNS){c=0;r++;}
        }
    }

    // Stops once the block has moved one full cell, then snaps it to the nearest grid slot.
    @Override
    public void update(Semaphore sem){
        pos.add(direction);
        if(direction.y>0){
            // curr_pos records the coordinate where this move started; 0 means no move is under
            // way, and it is reset to 0 on arrival.
            if(curr_pos==0)
            curr_pos=(int)pos.y;

            if ( (int)pos.y>=curr_pos+PLAYER.getHeight()){
                setDirection(0,0);

                pos.y=GRID_HOLDER_Y[get_closest_y()];
                curr_pos=0;
                sem.token=1;

            }
        }
        if(direction.x>0){
            if(curr_pos==0)
                curr_pos=(int)pos.x;

            if ( (int)pos.x>=curr_pos+PLAYER.getWidth()){
                setDirection(0,0);

                pos.x=GRID_HOLDER_X[get_closest_x()];
                curr_pos=0;
                sem.token=1;
        }
        }
        if(direction.x<0){
            if(curr_pos==0)
                curr_pos=(int)pos.x;

            if ( (int)pos.x<=curr_pos-PLAYER.getWidth()){
                setDirection(0,0);

                pos.x=GRID_HOLDER_X[get_closest_x()];
                curr_pos=0;
                sem.token=1;
        }
        }
        if(direction.y<0){
            if(curr_pos==0)
                curr_pos=(int)pos.y;

            if ( (int)pos.y<=curr_pos-PLAYER.getHeight()){
                setDirection(0,0);

                pos.y=GRID_HOLDER_Y[get_closest_y()];
                curr_pos=0;
                sem.token=1;
        }

        }
    }
    public int get_closest_y(){
        int result_index=0;
        // The best distance starts at one cell height, so a slot wins only if it is strictly
        // closer than that; otherwise index 0 is returned. For a 3x3 grid with 100-pixel cells and
        // yoffset 50, pos.y 148 first picks index 0 (distance 98), then index 3 at y 150 (distance
        // 2). Ties keep the earlier index.
        float least_distance=PLAYER.getHeight();
        for(int i=0;i<ROWS*COLUMNS-1;i++){
            if(Math.abs(pos.y-GRID_HOLDER_Y[i])<least_distance){
            least_distance=Math.abs(pos.y-GRID_HOLDER_Y[i]);
            result_index=i;
        }}
        return result_index;
    }
    public int get_closest_x(){
        int result_index=0;
        float least_distance=PLAYER.getWidth();
        for(int i=0;i<ROWS*COLUMNS-1;i++){
            if(Math.abs(pos.x-GRID_HOLDER_X[i])<least_distance){
                least_distance=Math.abs(pos.x-GRID_HOLDER_X[i]);
                result_index=i;
            }}
        return result_index;
    }
}
