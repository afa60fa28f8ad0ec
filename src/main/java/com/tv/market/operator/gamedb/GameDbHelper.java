/*
 * Opens the game.db SQLite database at schema version 3 through one shared helper. The helper is
 * built when the class loads, with MyApp.getInstance() as its context, so that instance must exist
 * before the first use. onCreate builds the full version-3 schema, while onUpgrade applies only
 * the steps an older database lacks. Triggers cap the game table at 50 rows and dev_game at 3.
 */
package com.tv.market.operator.gamedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tv.market.operator.MyApp;

public class GameDbHelper extends SQLiteOpenHelper {
    private static final GameDbHelper instance;


    static {
        instance = new GameDbHelper( MyApp.getInstance() );
    }

    static GameDbHelper getInstance() {
        return instance;
    }

    private GameDbHelper(Context context) {
        // Raising the version number makes onUpgrade run on existing databases. A new schema step
        // has to be added both there and in onCreate.
        super( context, "game.db", null, 3 );
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables and triggers are created in one transaction. If any statement throws, the
        // exception is printed, setTransactionSuccessful is skipped, and endTransaction rolls back
        // every statement.
        db.beginTransaction();
        try {
            db.execSQL( "create table game(id integer primary key autoincrement,game_id integer,game_name nvarchar,game_des nvarchar,last_time integer,play_time integer)" );
            // After each insert that leaves more than 50 rows, the rows beyond the 50 with the
            // largest last_time are deleted. For example, at 51 rows the one with the smallest
            // last_time goes. Rows with a NULL last_time sort last in DESC order, so they are
            // removed first.
            db.execSQL( "CREATE TRIGGER delete_till_50 AFTER INSERT ON game BEGIN DELETE FROM game WHERE ( SELECT COUNT( id ) FROM game ) > 50 AND id IN ( SELECT id FROM game ORDER BY last_time DESC LIMIT (SELECT COUNT( id ) FROM game ) OFFSET 50 );END" );
            //创建玩游戏记录的表
            db.execSQL( "create table dev_game(id integer primary key autoincrement,game_id integer,game_name nvarchar,play_time intege,end_time intege,band_width_used integer,peak_bit_rate nvarchar,net_delay intege,stream_total_size integer,resolution nvarchar,frame_rate integer,cid nvarchar,rendering_rate integer,avg_decode integer,sdl_ver nvarchar,sdk_start_time integer,sdk_work_time integer,sdk_input_url nvarchar,type integer)" );
            // After every insert, keeps the three dev_game rows with the largest play_time and
            // deletes the rest.
            db.execSQL( "CREATE TRIGGER dev_game_delete_till_2 AFTER INSERT ON dev_game BEGIN DELETE FROM dev_game WHERE ( SELECT COUNT( id ) FROM dev_game ) > 3 AND id IN ( SELECT id FROM dev_game ORDER BY play_time DESC LIMIT (SELECT COUNT( id ) FROM dev_game ) OFFSET 3 );END" );
            db.execSQL( "create table game_error_code(id integer primary key autoincrement,error_code nvarchar,error_code_des nvarchar,time integer,dev_game_id integer)" );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Apply every schema step the old database is missing
        if (oldVersion < 2 && newVersion >= 2) {
            // Each version step runs in its own transaction, so a failure rolls back only that
            // step and the next step still runs. An upgrade from 1 to 3 runs both blocks.
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL( "create table dev_game(id integer primary key autoincrement,game_id integer,game_name nvarchar,play_time intege,end_time intege,band_width_used integer,peak_bit_rate nvarchar,net_delay intege,stream_total_size integer,resolution nvarchar,frame_rate integer,cid nvarchar,rendering_rate integer,avg_decode integer,sdl_ver nvarchar,sdk_start_time integer,sdk_work_time integer,sdk_input_url nvarchar,type integer)" );
                sqLiteDatabase.execSQL( "CREATE TRIGGER dev_game_delete_till_2 AFTER INSERT ON dev_game BEGIN DELETE FROM dev_game WHERE ( SELECT COUNT( id ) FROM dev_game ) > 3 AND id IN ( SELECT id FROM dev_game ORDER BY play_time DESC LIMIT (SELECT COUNT( id ) FROM dev_game ) OFFSET 3 );END" );

                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
        if (oldVersion < 3 && newVersion >= 3){
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL( "create table game_error_code(id integer primary key autoincrement,error_code nvarchar,error_code_des nvarchar,time integer,dev_game_id integer)" );
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }
}
