package app.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sdk.lib.core.util.UserDbHelper;

/**
 * The saved accounts (table userlogin: the encoded name, and the password and access token each as a
 * one-character prefix before their encoded value) and the account logged in now.
 */
public class AccountStore {
    public static final String PREFIX = "c";
    public static AccountStore instance;

    public final UserDbHelper dbHelper;
    public Account currentAccount;

    public static class Account {
        public String account;
        public String password;
        public String accessToken;
        public String cpAccessToken;
        public String uid;
        public String idCard;
    }

    private AccountStore(Context context) {
        dbHelper = new UserDbHelper(context);
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context.getApplicationContext());
        }
        return instance;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    /** Stores the account's row, replacing an older one of the same name, and makes it the current account. */
    public void save(Account account) {
        String name = SdkUtils.encode(account.account);
        SQLiteDatabase db = dbHelper.helper.getWritableDatabase();
        db.delete("userlogin", "username = ?", new String[]{name});
        ContentValues values = new ContentValues();
        values.put("username", name);
        values.put("password", PREFIX + SdkUtils.encode(account.password));
        values.put("accesstoken", PREFIX + SdkUtils.encode(account.accessToken));
        db.insert("userlogin", null, values);
        currentAccount = account;
    }
}
