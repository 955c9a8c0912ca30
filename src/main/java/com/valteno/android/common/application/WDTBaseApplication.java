/*
 * Application base that sets itself up once per process: onCreate publishes the instance for
 * getInstance, caches the app label and version name, then initializes the helper singletons in a
 * fixed order. It tracks whether the app is in the foreground through the AppVisibilityListener
 * callbacks, which also switch location tracking between refresh and update, and it holds the
 * current activity. Subclasses supply the main activity class.
 */
package com.valteno.android.common.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import com.valteno.android.common.location.LocationManager;

import unnamed.AndroidVersion;
import unnamed.AppConfig;
import unnamed.ResourceCache;
import unnamed.ScreenUtils;
import unnamed.SharedPrefs;

public abstract class WDTBaseApplication extends android.app.Application implements AppVisibilityListener
{
	/**
	 * Set at the start of onCreate, before any initializer runs, and null until then; getInstance,
	 * and anything built from it at class load such as the audio service's action names, needs
	 * onCreate to have run.
	 */
	protected static WDTBaseApplication instance;
    /**
     * False from onCreate until the first onForeground call.
     */
    private boolean foreground;
    private Activity currentActivity;
    private String appLabel;
    private String versionName;
	
    @Override
    public void onCreate ()
    {
    	super.onCreate ();

    	// Save a reference to the instance
    	instance = this;
    	
    	foreground = false;
        this.appLabel = readAppLabel ();
        this.versionName = readVersionName ();

        AndroidVersion.initialize();

    	// initialize shared prefs on startup
    	SharedPrefs.initialize(this);

    	// Initialize resource cache; ScreenUtils reads its configured tablet width from it
    	ResourceCache.initialize(this);

		ScreenUtils.init(this, (WindowManager) this.getSystemService(Context.WINDOW_SERVICE));

    	AppConfig.initialize();
    	
    	WDTApplicationStateService.initialize(this);
    }
    
    public static WDTBaseApplication getInstance()
    {
    	return instance;
    }
    
    /* (non-Javadoc)
	 * @see android.content.ContextWrapper#attachBaseContext(android.content.Context)
	 */
	@Override
	protected void attachBaseContext(Context base) 
	{
		super.attachBaseContext(base);
		// MultiDex.install needs the base context, so it must follow super.attachBaseContext; this
		// runs before onCreate.
		MultiDex.install(this);
	}

	private String readVersionName()
    {
        try
        {
            PackageInfo info = this.getPackageManager().getPackageInfo (
                this.getPackageName (), 0);
            return info.versionName;
        }
        catch (PackageManager.NameNotFoundException exception)
        {}
        // Reached only when the package manager cannot find this package, so getVersionName then
        // returns null.
        return null;
    }

    private String readAppLabel()
    {
        ApplicationInfo info = this.getApplicationInfo ();
        PackageManager pm = this.getPackageManager ();
        CharSequence chars = pm.getApplicationLabel (info);
        return chars.toString ();
    }

    /*
    App values
     */

    public String getAppLabel()
    {
        return this.appLabel;
    }

    public String getVersionName()
    {
        return this.versionName;
    }

    public abstract Class<?> getMainActivityClass();
    
    public boolean isForeground()
    {
    	return foreground;
    }

	@Override
	public void onForeground() 
	{
		foreground = true;
		LocationManager.getInstance ();
		LocationManager.refreshTracking ();
	}

	@Override
	public void onBackground() 
	{
		foreground = false;
		LocationManager.getInstance ();
		LocationManager.updateTracking ();
	}
	
	public void setCurrentActivity (Activity activity, Class<?> activityClass)
	{
	    this.currentActivity = activity;
	}
	
	public Activity getCurrentActivity ()
	{
	    return this.currentActivity;
	}

}
