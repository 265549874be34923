/*
 * SQLite helper that creates the single Cart table on first open. On a version change it drops and
 * recreates the table, so existing cart rows are lost. Every column except id is text, so prices
 * and quantities are stored as strings and readers parse them.
 */
package elvodor.customer.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cart table DB_Handle works on. DB_Handle and the cart screens read rows by column position,
 * so the column order here must not change: 0 id, 1 menuid, 2 resid, 3 menu_name, 4 menu_type,
 * 5 menu_size, 6 menu_price, 7 addon_name, 8 addon_price, 9 quantity, 10 total_price, 11 instruction.
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("create table Cart (id integer primary key autoincrement, menuid text, resid text, "
                + "menu_name text, menu_type text, menu_size text, menu_price text, addon_name text, "
                + "addon_price text, quantity text, total_price text, instruction text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists Cart");
        onCreate(db);
    }
}
