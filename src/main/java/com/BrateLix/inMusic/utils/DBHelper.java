/*
 * Keeps two SQLite tables of the same shape, favourite and recent, each with the ten ItemSong
 * fields as text plus an autoincrement added key that records insertion order. Songs go in through
 * add, which pairs the getters with COLUMNS by index. They come out through load, which rebuilds
 * ItemSong from the same column indices, so the order of COLUMNS must match the ItemSong
 * constructor. Favourites load oldest first, and addToRecent deletes an earlier row of the same
 * song before inserting, so each id appears in recent once.
 */
package com.BrateLix.inMusic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BrateLix.inMusic.item.ItemSong;

import java.util.ArrayList;

/**
 * The phone's own song store: the favourites that playlists point at by id, and the recently
 * played songs, newest first. Both tables keep every field of a song, so a song plays from here.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_FAV = "favourite", TABLE_RECENT = "recent";
    /**
     * The order matters: add pairs these names with the getter values by index, and load reads the
     * cursor by index into the ItemSong constructor.
     */
    private static final String[] COLUMNS = {"id", "cat_id", "category_name", "artist", "mp3_url",
            "image_big", "image_small", "title", "duration", "description"};

    public DBHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version would leave the
        // existing tables as they are.
        super(context, "onlinemp3.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_FAV, TABLE_RECENT}) {
            // Builds, for example, "CREATE TABLE favourite (id TEXT, cat_id TEXT, ..., description
            // TEXT, added INTEGER PRIMARY KEY AUTOINCREMENT)"; the join puts " TEXT, " between the
            // names and the suffix adds the last TEXT.
            db.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", COLUMNS)
                    + " TEXT, added INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ItemSong> loadData() {
        return load(TABLE_FAV);
    }

    public ArrayList<ItemSong> loadDataRecent() {
        return load(TABLE_RECENT);
    }

    /**
     * Only the row count is used; try-with-resources closes the cursor.
     */
    public boolean checkFav(String id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAV, new String[]{"id"}, "id=?",
                new String[]{id}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * add does not check for duplicates, so adding the same id twice stores two rows.
     */
    public void addToFav(ItemSong song) {
        add(TABLE_FAV, song);
    }

    /**
     * Deletes every row with this id, duplicates included.
     */
    public void removeFromFav(String id) {
        getWritableDatabase().delete(TABLE_FAV, "id=?", new String[]{id});
    }

    /**
     * Moves the song to the top of the recent list.
     */
    public void addToRecent(ItemSong song) {
        // Deleting first means the reinserted row gets a larger added value, which load sorts to
        // the top.
        getWritableDatabase().delete(TABLE_RECENT, "id=?", new String[]{song.getId()});
        add(TABLE_RECENT, song);
    }

    private void add(String table, ItemSong song) {
        String[] values = {song.getId(), song.getCategoryId(), song.getCategoryName(), song.getArtist(),
                song.getMp3Url(), song.getImageBig(), song.getImageSmall(), song.getMp3Name(),
                song.getDuration(), song.getDescription()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // insert signals failure by returning -1 rather than by throwing.
        getWritableDatabase().insert(table, null, row);
    }

    private ArrayList<ItemSong> load(String table) {
        ArrayList<ItemSong> songs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(table, COLUMNS, null, null, null, null,
                table.equals(TABLE_RECENT) ? "added DESC" : "added")) {
            while (c.moveToNext()) {
                songs.add(new ItemSong(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                        c.getString(9)));
            }
        }
        return songs;
    }
}
