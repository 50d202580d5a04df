/*
 * Process-wide core of the hybrid framework. init must be called once with the Application before
 * any getter is used; it sets up the context, the preference stores, the template table and the
 * page stack. It also follows Activity lifecycle events so getCurrentActivity returns the most
 * recently created or resumed Activity that is still alive. String settings live either in the
 * hybrid_config preferences, which persist, or in a concurrent map that lasts only as long as the
 * process.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 混合框架核心：应用上下文、当前 Activity、持久配置与内存配置
 */
public class HybridCore {
    private static final String CONFIG_SP_NAME = "hybrid_config";

    /**
     * Posts work to the main thread, for example UI updates from background callbacks.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final HybridCore sInstance = new HybridCore();

    private Context mContext;
    private SharedPreferences mPreferences;
    private HybridConfig mConfig;
    private PageManager mPageManager;
    private TemplateParser mTemplateParser;
    /**
     * A weak reference keeps an Activity from being kept alive after it is finished.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private final ConcurrentHashMap<String, String> mMemoryConfig = new ConcurrentHashMap<>();

    public static HybridCore getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mContext = application;
        mPreferences = application.getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        // Integer settings use a separate file, hybrid_config_int, so their keys never collide
        // with the string settings.
        mConfig = new HybridConfig(application, CONFIG_SP_NAME + "_int");
        // Parses assets/template.json once, here.
        mTemplateParser = new TemplateParser(application);
        mPageManager = new PageManager();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well as resume, so an Activity that is created but not yet
                // resumed already counts as current.
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed Activity is the current one; destroying a
                // background Activity leaves the reference alone.
                if (mCurrentActivity.get() == activity) {
                    mCurrentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    public TemplateParser getTemplateParser() {
        return mTemplateParser;
    }

    public HybridConfig getConfig() {
        return mConfig;
    }

    public String readConfig(String key) {
        // Returns null when the key was never written or has been deleted.
        return mPreferences.getString(key, null);
    }

    public void writeConfig(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void deleteConfig(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public String readMemoryConfig(String key) {
        return mMemoryConfig.get(key);
    }

    /**
     * A null value removes the key, because ConcurrentHashMap rejects null values; a null key
     * still throws.
     */
    public void writeMemoryConfig(String key, String value) {
        if (value == null) {
            mMemoryConfig.remove(key);
        } else {
            mMemoryConfig.put(key, value);
        }
    }

    public void deleteMemoryConfig(String key) {
        mMemoryConfig.remove(key);
    }
}
