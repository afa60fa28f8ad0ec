/*
 * Inserts ErrorCode objects into the game_error_code table and reads back the codes linked to one
 * dev_game row through the dev_game_id column. Both public methods take the database from the
 * caller, and columns are mapped by name in readErrorCode and toValues.
 */
package com.tv.market.operator.gamedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeDao {

    /**
     * Returns false only when SQLiteDatabase.insert reports -1. The new row id is not stored back
     * into the ErrorCode, so its id field keeps its old value.
     */
    protected boolean insert(SQLiteDatabase writableDatabase, ErrorCode errorCode) {
        LogUtils.dTag("--error code--", "insert to game_error_code table");
        return writableDatabase.insert("game_error_code", null, toValues(errorCode)) != -1;
    }

    /**
     * No order clause is given, so the list follows the order SQLite returns. A null or empty
     * cursor yields an empty list.
     */
    protected List<ErrorCode> queryByDevGameId(SQLiteDatabase writableDatabase, long devGameId) {
        List<ErrorCode> errorCodes = new ArrayList<>();
        final Cursor cursor = writableDatabase.query(
                "game_error_code",
                null,
                "dev_game_id=?",
                new String[]{String.valueOf(devGameId)},
                null,
                null,
                null
        );
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    final ErrorCode code = readErrorCode(cursor);
                    errorCodes.add(code);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return errorCodes;
    }

    private ErrorCode readErrorCode(Cursor cursor) {
        ErrorCode errorCode = new ErrorCode();
        errorCode.id = cursor.getInt(cursor.getColumnIndex("id"));
        errorCode.errorCode = cursor.getString(cursor.getColumnIndex("error_code"));
        errorCode.errorCodeDes = cursor.getString(cursor.getColumnIndex("error_code_des"));
        errorCode.time = cursor.getLong(cursor.getColumnIndex("time"));
        errorCode.devGameId = cursor.getInt(cursor.getColumnIndex("dev_game_id"));
        return errorCode;
    }

    /**
     * id is left out so that SQLite's autoincrement assigns it.
     */
    private ContentValues toValues(ErrorCode errorCode) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("error_code", errorCode.errorCode);
        contentValues.put("error_code_des", errorCode.errorCodeDes);
        contentValues.put("time", errorCode.time);
        contentValues.put("dev_game_id", errorCode.devGameId);
        return contentValues;
    }
}
