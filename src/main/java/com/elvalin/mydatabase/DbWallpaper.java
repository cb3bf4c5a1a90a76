/*
 * Keeps wallpapers in one SQLite table through SQLiteOpenHelper, storing each image as its
 * drawable entry name and turning names back into resource ids when reading.
 * createWallpaperDefault fills the table by calling addWallpaper once per built-in image, 58 in
 * all. getAllWallpaper returns only the rows the current build can resolve, while countWallpaper
 * counts raw rows. The saved Context is needed for every conversion between names and ids. No
 * uniqueness rule exists on the name, so repeated calls to createWallpaperDefault store each image
 * again.
 */
package com.elvalin.mydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renverex.howtotrainyoudragon.movie.R;
import com.elvalin.model.WallpaperModel;

import java.util.ArrayList;

public class DbWallpaper extends SQLiteOpenHelper
{
    /**
     * Raising this number makes onUpgrade drop every stored row the next time an older database is
     * opened.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "my_wallpaper";
    private static final String TABLE_WALLPAPER = "wallpaper";
    private static final String WALLPAPER_ID = "id_wallpaper";
    private static final String WALLPAPER_IMG_STD = "img_wallpaper_std";
    /**
     * Kept from the constructor because adding and reading both need its Resources to convert
     * between drawable names and ids.
     */
    private Context mContext;

    public DbWallpaper(Context context)
    {
        // The file is not opened here; onCreate or onUpgrade runs on the first getReadableDatabase
        // or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert; the image column
        // is TEXT and stores the drawable's name, since resource ids change from build to build.
        db.execSQL("CREATE TABLE "+TABLE_WALLPAPER+"("+WALLPAPER_ID+" INTEGER PRIMARY KEY,"+WALLPAPER_IMG_STD+" TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table and all stored rows, then rebuilds it empty; nothing
        // is migrated. Version 1 stored resource ids, which another build reads as other images.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALLPAPER);
        onCreate(db);
    }

    /**
     * Writes one row and closes the database again. getResourceEntryName throws
     * Resources.NotFoundException when the model's int is not a resource id, for example 0 from a
     * model built with the no-argument constructor.
     */
    public void addWallpaper(WallpaperModel wallpaperModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only the image's name is written, so the id held by the model is ignored and the
        // database picks the row id.
        cv.put(WALLPAPER_IMG_STD, mContext.getResources().getResourceEntryName(wallpaperModel.getImgWallpaperStandard()));
        db.insert(TABLE_WALLPAPER, null, cv);
        db.close();
    }

    /**
     * Counts every stored row, including rows whose drawable this build lacks. The result can
     * therefore be larger than the size of getAllWallpaper's list: with 58 rows and 3 missing
     * images, it gives 58 here and 55 there.
     */
    public int countWallpaper()
    {
        // SQLite reads "*FROM" as the token * followed by FROM, so the missing space does not
        // change the query.
        String sql = "SELECT *FROM "+TABLE_WALLPAPER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // getCount steps through the whole result set to find the total, so the cost grows with
        // the table.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns rows in the order the cursor yields them, resolving each stored name to a drawable
     * id for this build. An empty table gives an empty list, not null.
     */
    public ArrayList<WallpaperModel> getAllWallpaper()
    {
        ArrayList<WallpaperModel> arrWallpaper = new ArrayList<WallpaperModel>();
        String sql = "SELECT *FROM "+TABLE_WALLPAPER;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst())
        {
            do
            {
                WallpaperModel item = new WallpaperModel();
                // Columns 0 and 1 follow the CREATE TABLE order, id then image name. The id column
                // is an INTEGER PRIMARY KEY, so it never holds null and its text always parses.
                item.setIdWallpaper(Integer.parseInt(cursor.getString(0)));
                // A name whose drawable this build lacks gives 0, and its row is left out.
                item.setImgWallpaperStandard(mContext.getResources().getIdentifier(cursor.getString(1), "drawable",
                        mContext.getPackageName()));
                if (item.getImgWallpaperStandard() != 0)
                    arrWallpaper.add(item);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrWallpaper;
    }

    /**
     * The ids 1 to 58 given here are not stored; addWallpaper drops them. On a freshly created,
     * empty table SQLite still hands out row ids 1 to 58 in this same order. Each call opens and
     * closes the database for its own insert.
     */
    public void createWallpaperDefault()
    {
        // The groups s91, s92 and s9x are inserted in that order, and their row ids follow that
        // order on an empty table.
        addWallpaper(new WallpaperModel(1,R.drawable.s91_1));
        addWallpaper(new WallpaperModel(2,R.drawable.s91_2));
        addWallpaper(new WallpaperModel(3,R.drawable.s91_3));
        addWallpaper(new WallpaperModel(4,R.drawable.s91_4));
        addWallpaper(new WallpaperModel(5,R.drawable.s91_5));
        addWallpaper(new WallpaperModel(6,R.drawable.s91_6));
        addWallpaper(new WallpaperModel(7,R.drawable.s91_7));
        addWallpaper(new WallpaperModel(8,R.drawable.s91_8));
        addWallpaper(new WallpaperModel(9,R.drawable.s91_9));
        addWallpaper(new WallpaperModel(10,R.drawable.s91_10));
        addWallpaper(new WallpaperModel(11,R.drawable.s91_11));
        addWallpaper(new WallpaperModel(12,R.drawable.s91_12));
        addWallpaper(new WallpaperModel(13,R.drawable.s91_13));
        addWallpaper(new WallpaperModel(14,R.drawable.s91_14));
        addWallpaper(new WallpaperModel(15,R.drawable.s91_15));
        addWallpaper(new WallpaperModel(16,R.drawable.s92_1));
        addWallpaper(new WallpaperModel(17,R.drawable.s92_2));
        addWallpaper(new WallpaperModel(18,R.drawable.s92_3));
        addWallpaper(new WallpaperModel(19,R.drawable.s92_4));
        addWallpaper(new WallpaperModel(20,R.drawable.s92_5));
        addWallpaper(new WallpaperModel(21,R.drawable.s92_6));
        addWallpaper(new WallpaperModel(22,R.drawable.s92_7));
        addWallpaper(new WallpaperModel(23,R.drawable.s92_8));
        addWallpaper(new WallpaperModel(24,R.drawable.s92_9));
        addWallpaper(new WallpaperModel(25,R.drawable.s92_10));
        addWallpaper(new WallpaperModel(26,R.drawable.s92_11));
        addWallpaper(new WallpaperModel(27,R.drawable.s92_12));
        addWallpaper(new WallpaperModel(28,R.drawable.s92_13));
        addWallpaper(new WallpaperModel(29,R.drawable.s92_14));
        addWallpaper(new WallpaperModel(30,R.drawable.s92_15));
        addWallpaper(new WallpaperModel(31,R.drawable.s9x_1));
        addWallpaper(new WallpaperModel(32,R.drawable.s9x_2));
        addWallpaper(new WallpaperModel(33,R.drawable.s9x_3));
        addWallpaper(new WallpaperModel(34,R.drawable.s9x_4));
        addWallpaper(new WallpaperModel(35,R.drawable.s9x_5));
        addWallpaper(new WallpaperModel(36,R.drawable.s9x_6));
        addWallpaper(new WallpaperModel(37,R.drawable.s9x_7));
        addWallpaper(new WallpaperModel(38,R.drawable.s9x_8));
        addWallpaper(new WallpaperModel(39,R.drawable.s9x_9));
        addWallpaper(new WallpaperModel(40,R.drawable.s9x_10));
        addWallpaper(new WallpaperModel(41,R.drawable.s9x_11));
        addWallpaper(new WallpaperModel(42,R.drawable.s9x_12));
        addWallpaper(new WallpaperModel(43,R.drawable.s9x_13));
        addWallpaper(new WallpaperModel(44,R.drawable.s9x_14));
        addWallpaper(new WallpaperModel(45,R.drawable.s9x_15));
        addWallpaper(new WallpaperModel(46,R.drawable.s9x_16));
        addWallpaper(new WallpaperModel(47,R.drawable.s9x_17));
        addWallpaper(new WallpaperModel(48,R.drawable.s9x_18));
        addWallpaper(new WallpaperModel(49,R.drawable.s9x_19));
        addWallpaper(new WallpaperModel(50,R.drawable.s9x_20));
        addWallpaper(new WallpaperModel(51,R.drawable.s9x_21));
        addWallpaper(new WallpaperModel(52,R.drawable.s9x_22));
        addWallpaper(new WallpaperModel(53,R.drawable.s9x_23));
        addWallpaper(new WallpaperModel(54,R.drawable.s9x_24));
        addWallpaper(new WallpaperModel(55,R.drawable.s9x_25));
        addWallpaper(new WallpaperModel(56,R.drawable.s9x_26));
        addWallpaper(new WallpaperModel(57,R.drawable.s9x_27));
        // The last default image. Adding one more needs a drawable of that name in every build
        // that reads the table; otherwise getAllWallpaper silently leaves its row out.
        addWallpaper(new WallpaperModel(58,R.drawable.s9x_28));
    }
}
