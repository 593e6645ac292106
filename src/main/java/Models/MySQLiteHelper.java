package Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "pickuplinesdb.db", the file AlarmReceiver also opens by name, and creates the categories
 * and posts tables with the columns DataSource reads.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    public MySQLiteHelper(Context context) {
        super(context, "pickuplinesdb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table categories (id integer primary key, name text, parent_id integer, "
                + "post_count integer, priority integer, show_home integer, meta text)");
        // favourite_stamp is numeric, so "favourite_stamp DESC" orders by time.
        db.execSQL("create table posts (id integer primary key, description text, category_id integer, "
                + "is_favourite integer, favourite_stamp numeric)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version.
    }
}
