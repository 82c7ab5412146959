/*
 * Creates and upgrades the SQLite database behind the feed provider, which has a channel table and
 * an entry table linked by channel_id. Constructing the helper opens the database for writing,
 * which runs onCreate or onUpgrade as needed. It then removes the oldest entries of any oversized
 * channel, along with their stored files. Upgrades from versions 1 to 3 add the missing entry
 * columns in order. Any other version change drops both tables, empties the cache folder and
 * recreates the schema.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class RssDatabaseHelper extends SQLiteOpenHelper
{

    RssDatabaseHelper(Context context)
    {
        // Version 4 is the schema that onCreate builds. Because trimOldEntries calls
        // getWritableDatabase, creation or upgrade finishes before any trimming.
        super(context, "rssfeed.db", null, 4);
        trimOldEntries();
    }

    /**
     * The folder that holds the entries' downloaded thumbnails.
     */
    static File getCacheDir()
    {
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev19570.app221516/cache");
    }

    private static void deleteCacheDir()
    {
        File cacheDir = getCacheDir();
        if(cacheDir.isDirectory())
        {
            String[] names = cacheDir.list();
            for(int i = 0; i < names.length; i++)
            {
                (new File(cacheDir, names[i])).delete();
            }

        }
    }

    // Keeps only the newest 100 entries of each channel that has more than 200
    private void trimOldEntries()
    {
        // Declared outside the loop so that finally can close the last entry cursor if a query
        // throws partway through.
        Cursor entryCursor = null;
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM rssfeed_channel", null);
        try {
        if(cursor != null && cursor.moveToFirst()) {
        do
        {
            // Column 0 of rssfeed_channel is _id.
            long channelId = cursor.getLong(0);
            String sql = "SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channelId;
            SQLiteStatement countStatement = sqlitedatabase.compileStatement(sql);
            long entryCount = countStatement.simpleQueryForLong();
            countStatement.close();
            // Trimming starts only above 200 entries and cuts back to 100, so it does not run on
            // every open; for example, 250 entries leave 100, and 150 are removed.
            if (entryCount > 200L) {
                // LIMIT -1 means no limit, so OFFSET 100 selects every entry after the 100 newest
                // by pubdate. pubdate is TEXT, so the order comes from comparing strings.
                sql = "SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)";
                entryCursor = sqlitedatabase.rawQuery(sql, null);
                if (entryCursor.moveToFirst()) {
                    do {
                        // Files named in _data are deleted before the rows, while their paths can
                        // still be read.
                        int dataColumn = entryCursor.getColumnIndex("_data");
                        if (dataColumn != -1 && !entryCursor.isNull(dataColumn)) {
                            File file = new File(entryCursor.getString(dataColumn));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } while (entryCursor.moveToNext());
                }
                entryCursor.close();
                sql = "DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)";
                sqlitedatabase.execSQL(sql);
            }
        } while (cursor.moveToNext());
        }
        } finally {
        if (cursor != null) {
            cursor.close();
        }
        if (entryCursor != null) {
            entryCursor.close();
        }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // title and link are UNIQUE, so inserting a second channel with the same title or link
        // fails.
        sqlitedatabase.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");
        // _data holds a file path, and trimOldEntries deletes that file together with its row.
        sqlitedatabase.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,has_been_read boolean,media_link TEXT,guid TEXT,last_update TEXT,_data TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        assert newVersion == 4;
        // Only versions 1 to 4 are upgraded in place; any other old version goes to the
        // drop-and-recreate branch.
        if(newVersion == 4 && oldVersion > 0 && oldVersion <= 4) {
            switch(oldVersion)
            {
            // Version 4 needs no changes, so the default case returns before any ALTER.
            default:
                return;

            // The cases fall through, so version 1 gets all three columns, version 2 gets guid and
            // last_update, and version 3 gets only last_update.
            case 1: 
            	// Each ALTER ignores SQLException, for example when the column already exists, so
            	// the later steps still run.
            	try {
            		sqlitedatabase.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
            	} catch (SQLException sqlexception1){}
            case 2:
                try{
                	sqlitedatabase.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN guid TEXT");
                	/* falls through */
                }catch(SQLException sqlexception){}
            case 3:
            	try {
            		sqlitedatabase.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN last_update TEXT");
            	} catch (SQLException sqlexception2){}                
            }
        } else
        {
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
            // The cached files belong to rows that are being dropped, so the folder is emptied as
            // well.
            deleteCacheDir();
            onCreate(sqlitedatabase);
        }
    }
}
