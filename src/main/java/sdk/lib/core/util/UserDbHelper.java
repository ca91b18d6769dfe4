/*
 * Wraps one SQLiteOpenHelper for the file cq_user.db at version 1; the first open creates the
 * table, where username as primary key allows one row per name, and onUpgrade changes nothing.
 */
package sdk.lib.core.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of saved logins: table userlogin (username, password, accesstoken). */
public class UserDbHelper {
    public final SQLiteOpenHelper helper;

    public UserDbHelper(Context context) {
        helper = new SQLiteOpenHelper(context, "cq_user.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table userlogin (username text primary key, password text, accesstoken text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
