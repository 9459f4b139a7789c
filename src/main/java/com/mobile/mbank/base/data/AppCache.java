/*
 * Process-wide singleton over three stores: an in-memory map, the app_cache preferences file and a
 * one-table SQLite database of text pairs. putCache writes to memory and, when persist is set,
 * also to the preferences and the table. getCache reads memory first and falls back to the
 * preferences, filling memory on a hit. The logged-in user is kept as JSON under its own
 * preferences key and reloaded lazily. logoout clears the user and each USER_KEYS entry from all
 * three stores and resets ApplicationBase.checkLoginStatus.
 */
package com.mobile.mbank.base.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.launcher.ApplicationBase;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用缓存：内存缓存(可同时持久化到 SharedPreferences)、SQLite 中的存储数据、登录用户与登录状态。
 * 持久化的缓存值同时写入存储数据，getStorageData 也能读到(如登录应答 response02006)。
 */
public class AppCache {
    private static final String TAG = "AppCache";
    private static final String PREF_NAME = "app_cache";
    private static final String KEY_USER_BEAN = "userBean";
    /**
     * 登录时缓存、登出时清除的键
     */
    private static final String[] USER_KEYS = {"userInfoToken", "buscode", "cellphone", "userIdCard", "realname",
            "realName", "head_portrait_base64", "userName", "cstNo", "iCIFID", "socialCardUrl", "response02006"};

    private static final AppCache INSTANCE = new AppCache();

    /**
     * Holds Strings or parsed objects, because the typed getCache replaces a String with the
     * object it parsed from it.
     */
    private final Map<String, Object> memory = new ConcurrentHashMap<>();
    /**
     * volatile so a bean written by setUserBean is seen on other threads; null means not loaded
     * yet, or logged out.
     */
    private volatile UserBean userBean;
    /**
     * Created on first use by storage(), under the instance lock.
     */
    private StorageHelper storageHelper;

    public static AppCache getInstance() {
        return INSTANCE;
    }

    private static Context appContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the launcher's application context; both open the same
        // named file.
        return (context != null ? context : appContext()).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * value 为 null 时删除该键；persist 为 true 时同时写入 SharedPreferences 与存储数据
     */
    public void putCache(String key, Object value, boolean persist) {
        // ConcurrentHashMap rejects null values, so a null value is turned into a removal.
        if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
        if (persist) {
            // For a null value toText gives null, so the preference key and the table row are both
            // removed.
            String text = toText(value);
            prefs(null).edit().putString(key, text).apply();
            // A database failure is logged and swallowed, after memory and the preferences have
            // already been updated.
            try {
                putStorageData(key, text);
            } catch (SQLException e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
    }

    /**
     * 先读内存；persist 为 true 且内存中没有时读 SharedPreferences。非字符串的值以 JSON 返回
     */
    public synchronized String getCache(String key, boolean persist) {
        Object value = memory.get(key);
        // Only a memory miss reads the preferences; the SQLite table is never consulted here.
        if (value == null && persist) {
            String text = prefs(null).getString(key, null);
            if (text != null) {
                memory.put(key, text);
            }
            return text;
        }
        return toText(value);
    }

    /**
     * 按类型读取缓存：内存中已是该类型时直接返回，否则由 fastjson 解析
     */
    public synchronized <T> T getCache(String key, Class<T> clazz, boolean persist) {
        Object value = memory.get(key);
        // isInstance is false for null, so a memory miss falls through to the string path.
        if (clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        String text = getCache(key, persist);
        if (text == null) {
            return null;
        }
        // Example: stored text {"cstNo":"1"} read with UserBean.class is parsed once, and the bean
        // is cached so the next call returns it directly.
        T result = JSON.parseObject(text, clazz);
        if (result != null) {
            memory.put(key, result);
        }
        return result;
    }

    private static String toText(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }

    public String getStorageData(String key) throws SQLException {
        try {
            // The key is passed as a bound argument; moveToFirst is false when no row matches,
            // which gives null.
            Cursor cursor = storage().getReadableDatabase().rawQuery(
                    "SELECT data_value FROM storage_data WHERE data_key = ?", new String[]{key});
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } catch (android.database.SQLException e) {
            // Android's unchecked SQLException is wrapped in the checked java.sql one, so callers
            // must handle it.
            throw new SQLException(e);
        }
    }

    /**
     * value 为 null 时删除该条
     */
    public void putStorageData(String key, String value) throws SQLException {
        try {
            SQLiteDatabase db = storage().getWritableDatabase();
            if (value == null) {
                db.execSQL("DELETE FROM storage_data WHERE data_key = ?", new Object[]{key});
            } else {
                // data_key is the primary key, so INSERT OR REPLACE overwrites an existing row
                // rather than adding a second one.
                db.execSQL("INSERT OR REPLACE INTO storage_data (data_key, data_value) VALUES (?, ?)", new Object[]{key, value});
            }
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    private synchronized StorageHelper storage() {
        if (storageHelper == null) {
            storageHelper = new StorageHelper(appContext());
        }
        return storageHelper;
    }

    /**
     * 保存登录用户(持久化)，null 表示清除
     */
    public void setUserBean(Context context, UserBean bean) {
        // The field changes at once, while the preference write is applied asynchronously.
        userBean = bean;
        SharedPreferences.Editor editor = prefs(context).edit();
        if (bean == null) {
            editor.remove(KEY_USER_BEAN);
        } else {
            editor.putString(KEY_USER_BEAN, JSON.toJSONString(bean));
        }
        editor.apply();
    }

    public synchronized UserBean getUserBean() {
        // After logout the preference key is gone, so this stays null and isLogin reports false.
        if (userBean == null) {
            String text = prefs(null).getString(KEY_USER_BEAN, null);
            if (text != null) {
                userBean = JSON.parseObject(text, UserBean.class);
            }
        }
        return userBean;
    }

    /**
     * 有登录用户即为已登录
     */
    public boolean isLogin() {
        return getUserBean() != null;
    }

    /**
     * 是否持有省统一身份认证的令牌(登录时缓存的 userInfoToken)
     */
    public boolean checkShengTongYiToken() {
        // Reads memory first, then the preferences; an empty string counts as having no token.
        return !TextUtils.isEmpty(getCache("userInfoToken", true));
    }

    /**
     * 登出：清除登录用户、登录时缓存的用户信息与登录应答，并复位登录状态。
     * 与回读 SharedPreferences 的读取持同一把锁，其他线程的读取不会把已清除的值放回内存
     */
    public synchronized void logoout(Context context) {
        setUserBean(context, null);
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : USER_KEYS) {
            memory.remove(key);
            editor.remove(key);
            try {
                // Passing null deletes the table row; a failure is logged and the loop moves on to
                // the next key.
                putStorageData(key, null);
            } catch (SQLException e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
        editor.apply();
        ApplicationBase.checkLoginStatus = false;
    }

    private static class StorageHelper extends SQLiteOpenHelper {
        StorageHelper(Context context) {
            super(context, "app_storage.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE storage_data (data_key TEXT PRIMARY KEY, data_value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, discarding every stored row before the table is
            // recreated.
            db.execSQL("DROP TABLE IF EXISTS storage_data");
            onCreate(db);
        }
    }
}
