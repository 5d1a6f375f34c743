/*
 * Tints the status bar behind an activity and, on matching devices, switches its icons to dark.
 * The three public entry points that tint all read BuildProperties and run the same test: API 19
 * or higher, the manufacturer string checked in code, and a ro.miui.ui.version.name of V6 or V7.
 * Matching devices get a translucent status bar from setTranslucentStatus, then a
 * SystemBarTintManager tint taken from a color resource. Other devices above API 19 get a black
 * tint instead, non-matching API 19 devices are left alone, and if the properties can't be read
 * nothing changes.
 */
package com.fenvavel.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.fenvavel.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米状态栏管理
 */
public class MiuiStatusbarUtil {

	public static void matchMiuiStatusbar(Activity activity) {
		// Defaults the tint to the main_title_dark color resource, which takes effect only on
		// matching devices.
		matchMiuiStatusbar(activity, R.color.main_title_dark);
	}

	/**
	 * color is a resource id passed to setStatusBarTintResource, not an ARGB value, and the
	 * non-matching branch ignores it.
	 */
	public static void matchMiuiStatusbar(Activity activity , int color){
        SystemBarTintManager mTintManager = null;
 		BuildProperties prop;
 		try {
 			prop = BuildProperties.newInstance();
 		} catch (IOException e) {
 			// An IOException while reading the properties returns with the window untouched.
 			return;
 		}
 		if (Build.VERSION.SDK_INT >= 19 && "Xiaomi".equals(Build.MANUFACTURER) && ("V6".equals(prop.getProperty("ro.miui.ui.version.name")) || "V7".equals(prop.getProperty("ro.miui.ui.version.name")))) {
 			setTranslucentStatus(activity, true);
 			mTintManager = new SystemBarTintManager(activity);
 			mTintManager.setStatusBarTintEnabled(true);
 			mTintManager.setStatusBarTintResource(color);
 		} else if (Build.VERSION.SDK_INT > 19) {
 			setTranslucentStatus(activity, true);
 			mTintManager = new SystemBarTintManager(activity);
 			mTintManager.setStatusBarTintEnabled(true);
 			mTintManager.setStatusBarTintColor(Color.BLACK);
 		}
 	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window's current attributes; the flag exists
	 * from API 19, which is why KitKat is the target.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The changed flags only take effect once the attributes are handed back to the window.
		win.setAttributes(winParams);
	}


	/**
	 * Looks up the dark-mode extra flag and the window's setExtraFlags method by reflection. The
	 * flag is passed as both value and mask, so true sets that bit and false clears it while other
	 * extra flags stay as they were. Where these classes or methods don't exist, the exception is
	 * printed and the call does nothing.
	 */
	public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		// 只能是miui V6以上，才能改状态栏字体颜色；
		int darkModeFlag = 0;
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the object given to getInt is not used.
			darkModeFlag = field.getInt(layoutParams);
			Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
			setExtraFlags.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否为MIUI V6/V7版本
	 */
	public static boolean isMiuiV6() {
		// Runs the same test as the tint methods; any other version name, such as V8, gives false,
		// and so do unreadable properties.
		boolean isMiuiV6 = false;
 		BuildProperties prop;
 		try {
 			prop = BuildProperties.newInstance();
 		} catch (IOException e) {
 			return isMiuiV6;
 		}
 		if (Build.VERSION.SDK_INT >= 19 && "Xiaomi".equals(Build.MANUFACTURER) && ("V6".equals(prop.getProperty("ro.miui.ui.version.name")) || "V7".equals(prop.getProperty("ro.miui.ui.version.name")))) {
 			isMiuiV6 = true;
 		}
 		return isMiuiV6;
 	}

	/**
	 * Branches like matchMiuiStatusbar, but matching devices also get dark status bar icons; the
	 * other branch keeps a black tint and leaves the icon mode alone.
	 */
	public static void changeStateBarColor(Activity activity,int color){
        SystemBarTintManager mTintManager = null;
        BuildProperties prop;
        try {
            prop = BuildProperties.newInstance();
        } catch (IOException e) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19 && "Xiaomi".equals(Build.MANUFACTURER) && ("V6".equals(prop.getProperty("ro.miui.ui.version.name")) || "V7".equals(prop.getProperty("ro.miui.ui.version.name")))) {
            setTranslucentStatus(activity, true);
            mTintManager = new SystemBarTintManager(activity);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(color);
            setStatusBarDarkMode(true,activity);
        } else if (Build.VERSION.SDK_INT > 19) {
            setTranslucentStatus(activity, true);
            mTintManager = new SystemBarTintManager(activity);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(Color.BLACK);
        }
    }

}
