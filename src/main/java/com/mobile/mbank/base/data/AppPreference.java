/*
 * Singleton over the app_preference file that stores string lists and boolean flags. Lists are
 * kept as Java-serialised, Base64-encoded text, and saveHistoryAccounts and getHistoryAccounts are
 * a matched pair under the same key.
 */
package com.mobile.mbank.base.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * 跨次运行保存的偏好：历史记录列表(登录账号、最近使用的服务)与开关
 */
public class AppPreference {
    private static final String PREF_NAME = "app_preference";
    private static final AppPreference INSTANCE = new AppPreference();

    public static AppPreference getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call from the launcher's application context, so the singleton holds no
     * context itself.
     */
    private SharedPreferences prefs() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 列表序列化后以 Base64 保存在 key 下
     */
    public void saveHistoryAccounts(String key, LinkedList<String> accounts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(accounts);
        // Closing flushes the object stream's buffer before the bytes are read out.
        out.close();
        prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }

    /**
     * 从未保存过时返回 null
     */
    @SuppressWarnings("unchecked")
    public LinkedList<String> getHistoryAccounts(String key) throws IOException {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        // Uses the same Base64 flags as the save; text not written by saveHistoryAccounts makes
        // decoding or reading throw.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
        try {
            return (LinkedList<String>) in.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so callers handle a single checked exception type.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    public void setSharedPreferences(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getSharedPreferences(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
