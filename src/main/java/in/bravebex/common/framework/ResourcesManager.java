/*
 * Gives scenes the app context, its resources and boolean properties stored in the private
 * "properties" preferences file. setProperty writes with apply, so getProperty returns the new
 * value at once while the disk write happens in the background.
 */
package in.bravebex.common.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * Gives scenes the context, its resources and the stored properties.
 */
public class ResourcesManager {
    private final Context context;
    private final SharedPreferences preferences;

    public ResourcesManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public boolean getProperty(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setProperty(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
