/*
 * Stores one row per game in the game table, keyed for lookups by game_id. queryGameIds lists
 * recently played games, queryByGameId and getOrCreate find or add a row, and updateGame
 * overwrites one. New rows go through toValues, which skips empty text and non-positive times.
 * Updates go through updateGameRow, which writes every column. As a result, a row created by
 * getOrCreate has a NULL last_time until updateGame sets one.
 */
package com.tv.market.operator.gamedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the game table. Queries go through query(), capped at 10 rows, except
 * queryGameIds, which uses the caller's limit.
 */
public class GameDao {

    /**
     * Returns only rows with last_time above 0, newest first, and passes limit straight to SQL as
     * the row count, e.g. "10". A fresh row from getOrCreate has a NULL last_time, and NULL > 0 is
     * not true in SQL. Such a row stays out of this list until an update gives it a positive time.
     */
    List<Integer> queryGameIds(SQLiteDatabase sqLiteDatabase, String limit) {
        Cursor cursor = sqLiteDatabase.query("game", new String[]{"game_id"}, "last_time>?", new String[]{String.valueOf(0)}, null, null, "last_time desc", limit);
        List<Integer> gameLists = new ArrayList<Integer>();
        try {
            while (cursor.moveToNext()) {
                gameLists.add(cursor.getInt(cursor.getColumnIndex("game_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return gameLists;
    }

    /**
     * Returns the rows with this game_id that fall inside query's 10-row window, newest last_time
     * first; the list is empty when none match.
     */
    List<GameRecord> queryByGameId(SQLiteDatabase sqLiteDatabase, int gameId) {
        List<GameRecord> gameLists = new ArrayList<GameRecord>();
        Cursor cursor = queryCursor(sqLiteDatabase, gameId);

        try {
            while (cursor.moveToNext()) {
                final GameRecord gameRecord = readGame(cursor);
                gameLists.add(gameRecord);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gameLists;
    }

    /**
     * Inserts a row that holds only game_id, then reads it back to obtain the id SQLite assigned.
     * Returns null when the insert fails. If the reread finds nothing, the unsaved record with id
     * 0 is returned.
     */
    GameRecord getOrCreate(SQLiteDatabase writableDatabase, int gameId) {
        GameRecord gameRecord = new GameRecord();
        gameRecord.gameId = gameId;
        boolean insert = insertGame(writableDatabase, gameRecord);
        if (insert) {
            Cursor query = null;
            try {
                query = queryCursor(writableDatabase, gameId);
                if (query.moveToNext()) {
                    gameRecord = readGame(query);
                }
            } finally {
                if (query != null)
                    query.close();
            }
            return gameRecord;
        } else
            return null;
    }


    /**
     * Returns the number of rows changed, which is 0 when no row has this game_id.
     */
    Integer updateGame(SQLiteDatabase sqLiteDatabase, GameRecord gameRecord) {
        return updateGameRow(sqLiteDatabase, gameRecord);
    }

    private Cursor queryCursor(SQLiteDatabase sqLiteDatabase, int gameId) {
        return query(sqLiteDatabase, null, "game_id=?", new String[]{String.valueOf(gameId)}, null, null);
    }

    /**
     * The fixed limit of 10 and the order "last_time desc" apply to every caller of this method, including
     * lookups by game_id.
     */
    private Cursor query(SQLiteDatabase sqLiteDatabase, String[] columns, String selection, String[] selectionArgs, String groupBy, String having) {
        return sqLiteDatabase.query(
                "game",
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                "last_time desc",
                "10"
        );
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
     */
    private boolean insertGame(SQLiteDatabase sqLiteDatabase, GameRecord gameRecord) {
        long insert = sqLiteDatabase.insert(
                "game",
                null,
                toValues(gameRecord));
        return insert != -1;

    }


    /**
     * Unlike toValues, this writes every field, so null names and zero times overwrite stored
     * values. Every row with a matching game_id is updated.
     */
    private int updateGameRow(SQLiteDatabase sqLiteDatabase, GameRecord gameRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("game_id", gameRecord.gameId);
        contentValues.put("game_name", gameRecord.gameName);
        contentValues.put("game_des", gameRecord.gameDes);
        contentValues.put("last_time", gameRecord.lastTime);
        contentValues.put("play_time", gameRecord.playTime);
        String where = "game_id=?";
        String[] args = new String[]{String.valueOf(gameRecord.gameId)};
        return sqLiteDatabase.update("game", contentValues, where, args);
    }

    private GameRecord readGame(Cursor cursor) {
        GameRecord gameRecord = new GameRecord();
        gameRecord.id = cursor.getInt(cursor.getColumnIndex("id"));
        gameRecord.gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
        gameRecord.gameName = cursor.getString(cursor.getColumnIndex("game_name"));
        gameRecord.gameDes = cursor.getString(cursor.getColumnIndex("game_des"));
        gameRecord.lastTime = cursor.getLong(cursor.getColumnIndex("last_time"));
        gameRecord.playTime = cursor.getLong(cursor.getColumnIndex("play_time"));
        return gameRecord;
    }

    /**
     * Empty strings and times of 0 or less are left out, so those columns stay NULL on insert; id
     * is never written.
     */
    private ContentValues toValues(GameRecord gameRecord) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("game_id", gameRecord.gameId);
        if (!TextUtils.isEmpty(gameRecord.gameName)) {
            contentValues.put("game_name", gameRecord.gameName);
        }
        if (!TextUtils.isEmpty(gameRecord.gameDes)) {
            contentValues.put("game_des", gameRecord.gameDes);
        }
        if (gameRecord.lastTime > 0) {
            contentValues.put("last_time", gameRecord.lastTime);
        }
        if (gameRecord.playTime > 0) {
            contentValues.put("play_time", gameRecord.playTime);
        }
        return contentValues;
    }


}
