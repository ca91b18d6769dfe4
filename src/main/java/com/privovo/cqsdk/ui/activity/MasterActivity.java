/*
 * Hosts the SDK sign-in screen. It has a three-tab pager with account login, phone login and
 * one-tap registration fragments, plus an agreement panel that can be shown and hidden. Each
 * fragment holds this activity as its listener and calls back into login, loginByPhone, register,
 * quickLogin or goForgetPassword. Those methods copy the shared base info into a sorted map, add
 * an encrypted uinfo or a stored token, and enqueue the request on the shared API service. On
 * success the response uinfo is decrypted with the SDK key, parsed into a User and passed to the
 * SDK manager's saveLogin, and the screen closes. On failure the logged-in flag is cleared and
 * logout is called.
 */
package com.privovo.cqsdk.ui.activity;

import app.SdkConfig;
import app.common.AccountStore;
import app.common.SdkUtils;
import sdk.lib.core.util.UserDbHelper;
import app.core.SdkManager;
import app.api.sign.ApiCallback;
import app.api.sign.ApiConfig;
import app.api.sign.RequestManager;
import app.device.CipherType;
import app.ui.listener.LoginCallback;
import app.ui.listener.MasterTabListener;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.resbase.Reg;
import com.privovo.cqsdk.model.resbase.RegRespon;
import com.privovo.cqsdk.model.resbase.User;
import com.privovo.cqsdk.ui.fragment.AccountLoginFragment;
import com.privovo.cqsdk.ui.fragment.PhoneLoginFragment;
import com.privovo.cqsdk.ui.fragment.QuickRegisterFragment;
import com.privovo.cqsdk.view.bam.BamImageButton;
import com.privovo.cqsdk.view.bam.BamTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object listens for all three fragments and for the agreement, quick-login and protocol-back
 * views, so a single onClick tells them apart by view id.
 */
public class MasterActivity extends AppCompatActivity implements PhoneLoginFragment.Listener, AccountLoginFragment.Listener,
        QuickRegisterFragment.Listener, View.OnClickListener {

    /**
     * Tab titles, paired by index with fragments: 0 is account login, 1 is phone login and 2 is
     * one-tap register. TabPagerAdapter reads both lists with the same position.
     */
    public List<String> tabTitles;
    public Context context;
    /**
     * Loaded once in onCreate. The shown code only stores them on the activity.
     */
    public Drawable checkedDrawable;
    public Drawable uncheckedDrawable;
    public BamTextView agreementText;

    public BamImageButton protocolBackButton;
    public TextView protocolText;
    public BamTextView quickLoginText;

    /**
     * Holds the agreement text. onClick switches it between VISIBLE and GONE.
     */
    public LinearLayout protocolLayout;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and all view ids are resolved by resource name through SdkUtils, so these
        // strings must match the resource names in the host package.
        setContentView(SdkUtils.getLayoutId(this, "cq_activity_login_main"));
        context = this;

        checkedDrawable = ContextCompat.getDrawable(this, SdkUtils.getResId(this, "cq_tv_checked_style"));
        uncheckedDrawable = ContextCompat.getDrawable(this, SdkUtils.getResId(context, "cq_tv_unchecked_style"));

        // The title order must match the order the fragments are added below, because the adapter
        // pairs them by position.
        tabTitles = new ArrayList();
        tabTitles.add("账号登录");
        tabTitles.add("手机登录");
        tabTitles.add("一键注册");
        agreementText = findViewById(SdkUtils.getViewId(context, "sdk_tv_agreement"));
        quickLoginText = findViewById(SdkUtils.getViewId(context, "sdk_tv_quickLogin"));
        protocolBackButton = findViewById(SdkUtils.getViewId(context, "sdk_iv_protocolBack"));
        protocolLayout = findViewById(SdkUtils.getViewId(context, "sdk_ll_protocol"));
        protocolText = findViewById(SdkUtils.getViewId(context, "sdk_tv_protocolTxt"));

        // The agreement HTML is optional. When SdkConfig.protocolHtml is null, the text view keeps
        // whatever the layout gives it.
        if (SdkConfig.protocolHtml != null) {
            // API 24 and later take the flags overload of fromHtml. Older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                protocolText.setText(Html
                        .fromHtml(SdkConfig.protocolHtml, Html.FROM_HTML_MODE_LEGACY));
            } else {
                protocolText.setText(Html.fromHtml(SdkConfig.protocolHtml));
            }
        }
        tabLayout = findViewById(SdkUtils.getViewId(context, "sdk_tl_loginNav"));
        ViewPager viewPager = findViewById(SdkUtils.getViewId(context, "sdk_sv_loginPage"));
        // Filled before the adapter is set, because TabPagerAdapter reads this field on every
        // getItem and getCount.
        fragments = new ArrayList();

        // The phone and register fragments get the context, and the account fragment gets this
        // activity. Each fragment's listener is set separately further down.
        PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment(context);
        // Kept in a field of this screen. Each onCreate overwrites it with the new instance.
        accountLoginFragment = new AccountLoginFragment(this);
        QuickRegisterFragment quickRegisterFragment = new QuickRegisterFragment(context);

        // The add order fixes the tab positions: account 0, phone 1, register 2. onClick selects
        // index 2 for the quick-login text, so reordering here changes which tab that view opens.
        fragments.add(accountLoginFragment);
        fragments.add(phoneLoginFragment);
        fragments.add(quickRegisterFragment);

        //设置监听事件
        agreementText.setOnClickListener(this);
        quickLoginText.setOnClickListener(this);
        protocolBackButton.setOnClickListener(this);

        // Wires every fragment's callbacks (login, loginByPhone, register, quickLogin,
        // goForgetPassword) back to this activity.
        phoneLoginFragment.listener = this;
        accountLoginFragment.listener = this;
        quickRegisterFragment.listener = this;

        // The adapter is an inner class, so it reads the fragments and tabTitles fields of this
        // instance directly.
        TabPagerAdapter tabPagerAdapter =
                new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The background color is looked up by name with getIdentifier, the same way as the other
        // resources.
        tabLayout.setBackgroundColor(ContextCompat.getColor(this,
                context.getResources().getIdentifier("cq_transparent", "color", context.getPackageName())));

        // Registered before setupWithViewPager and the select call below, so the listener is in
        // place when the first tab is selected.
        tabLayout.addOnTabSelectedListener(new MasterTabListener(this));
        tabLayout.setupWithViewPager(viewPager);
        // Opens the screen on the account login tab.
        tabLayout.getTabAt(0).select();
        // Lets long agreement text scroll inside its own view.
        protocolText.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        // Compares against each field's id. A view that matches none of them is ignored.
        int id = view.getId();
        if (id == agreementText.getId()) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else if (id == quickLoginText.getId()) {
            tabLayout.getTabAt(2).select();
        } else if (id == protocolBackButton.getId()) {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The back key does nothing here. The screen ends only through the finish calls in the login,
     * register and forgot-password paths.
     */
    @Override
    public void onBackPressed() {
        //不做处理
    }

    @Override
    public void goForgetPassword() {
        // Finishing after starting the recovery screen keeps this activity off the back stack.
        startActivity(new Intent(this, ForgetPwdActivity.class));
        finish();
    }

    // 登录
    @Override
    public void login(final String username, final String password) {
        // Picks the login path. An empty name, or one SdkUtils does not accept as a phone number,
        // goes to password login with the encrypted name and password. A valid phone number goes
        // to token login with the token saved locally for it. For example, a name like player01
        // takes the first branch.
        if (username.isEmpty() || !SdkUtils.isValidPhone(username)) {
            Reg reg = new Reg(username, password);
            // The string form of Reg is encrypted with the SDK key and sent as the single uinfo
            // field.
            String uinfo = SdkUtils.cipher(reg.toString(), ApiConfig.sdkKey, CipherType.Encode);
            // A TreeMap keeps the keys sorted. The base fields are copied first, so the uinfo put
            // afterwards replaces any base entry with the same key.
            TreeMap<String, Object> map = new TreeMap<>();
            map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
            map.put("uinfo", uinfo);
            RequestManager.Holder.INSTANCE.apiService.login(map).enqueue(new ApiCallback<RegRespon>() {
                @Override
                public void onSuccess(RegRespon result, String msg) {
                    //成功,保存登录信息
                    //解密
                    String uinfo = SdkUtils.cipher(result.uinfo, ApiConfig.sdkKey, CipherType.Decode);
                    // The flag is set before parsing, so it stays true even when the JSON fails to
                    // parse and user is left null.
                    SdkConfig.loggedIn = true;

                    Gson gson = new Gson();
                    User user = null;
                    try {
                        user = gson.fromJson(uinfo, User.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // In this branch the password the user typed is what gets saved.
                    SdkManager.Holder.INSTANCE.saveLogin(username, password,
                            result.access_token, result.cp_access_token, user, result.id_card);
                    MasterActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Any failure clears the flag and asks the SDK manager to log out, whatever
                    // the code or message.
                    SdkConfig.loggedIn = false;
                    //失败
                    SdkManager.Holder.INSTANCE.logout();
                }
            });
        } else {
            // Usernames are stored encoded, so the query matches on SdkUtils.encode(username)
            // rather than the raw number.
            UserDbHelper dbHelper = AccountStore.getInstance(context).dbHelper;

            String encodeName = SdkUtils.encode(username);
            SQLiteDatabase db = dbHelper.helper.getReadableDatabase();

            // Stays empty when the database is not open or no row matches.
            String savedPassword = "";
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("select * from userlogin where username =?",
                        new String[]{encodeName});
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    String storedPassword = cursor.getString(cursor.getColumnIndex("password"));
                    // Drops the first character of the stored value before normalize. For example,
                    // a stored value of Xabc becomes abc.
                    savedPassword = storedPassword.substring(1, storedPassword.length());
                }
                cursor.close();
            }
            // The database is closed whether or not it was open.
            db.close();
            savedPassword = SdkUtils.normalize(savedPassword);

            String accessToken = "";

            // Reads the same row again, this time for the accesstoken column, with the same
            // first-character strip and normalize.
            UserDbHelper dbHelper1 = AccountStore.getInstance(context).dbHelper;
            String encodeName1 = SdkUtils.encode(username);
            SQLiteDatabase db1 = dbHelper1.helper.getReadableDatabase();
            if (db1.isOpen()) {
                Cursor cursor = db1.rawQuery("select * from userlogin where username =?",
                        new String[]{encodeName1});
                if (cursor.moveToNext()) {
                    String storedToken = cursor.getString(cursor.getColumnIndex("accesstoken"));
                    accessToken = storedToken.substring(1, storedToken.length());
                }
                cursor.close();
            }
            db1.close();
            accessToken = SdkUtils.normalize(accessToken);

            JSONObject object = new JSONObject();
            try {
                object.put("uname", savedPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkUtils.cipher(object.toString(), ApiConfig.sdkKey, CipherType.Encode);

            // Token login sends the base fields plus only the stored access_token.
            TreeMap<String, Object> map = new TreeMap<>();
            map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
            map.put("access_token", accessToken);
            RequestManager.Holder.INSTANCE.apiService.tokenLogin(map).enqueue(new ApiCallback<RegRespon>() {
                @Override
                public void onSuccess(RegRespon result, String msg) {
                    String uinfo = SdkUtils.cipher(result.uinfo, ApiConfig.sdkKey, CipherType.Decode);
                    SdkConfig.loggedIn = true;
                    Gson gson = new Gson();
                    User user = null;
                    try {
                        user = gson.fromJson(uinfo, User.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The password slot takes the parsed user's uname, or null when the User JSON
                    // did not parse.
                    SdkManager.Holder.INSTANCE.saveLogin(username, user == null ? null : user.uname,
                            result.access_token, result.cp_access_token, user, result.id_card);
                    MasterActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    SdkConfig.loggedIn = false;
                    SdkManager.Holder.INSTANCE.logout();
                }
            });

        }
    }

    // 快速注册
    @Override
    public void register(final String name, final String pwd) {
        //注册
        Reg reg = new Reg(name, pwd);
        // Declared final because the success callback reuses this same encrypted payload for the
        // login that follows registration.
        final String uinfo = SdkUtils.cipher(reg.toString(), ApiConfig.sdkKey, CipherType.Encode);

        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("uinfo", uinfo);
        // Register and login are chained. When registration succeeds, the callback enqueues a
        // login with the same uinfo and hands that login to LoginCallback.
        RequestManager.Holder.INSTANCE.apiService.register(map).enqueue(new LoginTask(name, pwd) {
            @Override
            public void onSuccess(RegRespon result, String msg) {
                String successLog = "注册====成功==" + result.toString() + "====" + msg;
                //登录
                TreeMap<String, Object> loginMap = new TreeMap<>();
                loginMap.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
                loginMap.put("uinfo", uinfo);
                // Here this is the LoginTask, which carries the name, password and activity.
                RequestManager.Holder.INSTANCE.apiService.login(loginMap).enqueue(new LoginCallback(this));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed registration is handled like a failed login: the flag is cleared and
                // logout is called.
                SdkConfig.loggedIn = false;
                //失败
                SdkManager.Holder.INSTANCE.logout();
            }
        });
        // Runs straight after enqueueing, so the screen closes without waiting for the register
        // response.
        finish();
    }

    @Override
    public void quickLogin(String access_token) {

        // Sends the token with the fixed type quick_login. A failure shows the server message in a
        // toast; success changes no state.
        RequestManager.Holder.INSTANCE.quickLogin(access_token, "quick_login").enqueue(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object result, String msg) {
                String successLog = "=====succ====result==" + result.toString() + "====" + msg;
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    // 手机号登录
    @Override
    public void loginByPhone(final String mobile, final String verCode) {
        // 登录
        JSONObject object = new JSONObject();
        try {
            // Only the mobile number goes into the encrypted uinfo. The verification code is sent
            // unencrypted in its own code field.
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encodedMobile = SdkUtils.cipher(object.toString(), ApiConfig.sdkKey, CipherType.Encode);
        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("code", verCode);
        map.put("uinfo", encodedMobile);
        RequestManager.Holder.INSTANCE.apiService.phoneLogin(map).enqueue(new ApiCallback<RegRespon>() {

            @Override
            public void onSuccess(RegRespon regRespon, String msg) {
                String uinfo = SdkUtils.cipher(regRespon.uinfo, ApiConfig.sdkKey, CipherType.Decode);
                SdkConfig.loggedIn = true;
                Gson gson = new Gson();
                User user = null;
                try {
                    user = gson.fromJson(uinfo, User.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The mobile number is saved as the account name and the parsed uname fills the
                // password slot, as in the token branch of login.
                SdkManager.Holder.INSTANCE.saveLogin(mobile, user == null ? null : user.uname,
                        regRespon.access_token, regRespon.cp_access_token, user, regRespon.id_card);
                MasterActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                SdkConfig.loggedIn = false;
                //失败
                SdkManager.Holder.INSTANCE.logout();

            }
        });
    }


    /** The register callback, handed to LoginCallback for the login that follows registration. */
    public abstract class LoginTask extends ApiCallback<RegRespon> {
        public final String account;
        public final String password;
        /**
         * Holds the enclosing activity, so code given only this task can still reach the screen.
         */
        public final MasterActivity activity = MasterActivity.this;

        public LoginTask(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    /**
     * Declared here but filled in onCreate. It is the list the adapter serves pages from.
     */
    public List<Fragment> fragments;
    public AccountLoginFragment accountLoginFragment;

    /**
     * Returns the prebuilt fragments by position instead of creating new ones. The count comes
     * from fragments, so tabTitles needs at least as many entries.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

}
