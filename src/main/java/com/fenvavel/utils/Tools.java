/*
 * Helpers used across the app: time and date labels, conversion of backend JBObject maps into
 * entity classes, recursive delete and size of folders, network type checks, and a per-row view
 * lookup cache. parseJBObject first runs parseCommonObject, which rewrites the map in place, then
 * hands it to fastjson for binding. classMap decides which nested pointers become entities, and
 * checkNetwork builds on getNetworkType.
 */
package com.fenvavel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavel.main.entity.Recommend;
import com.fenvavel.main.entity.Tag;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.entity.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Tools {

	public final static int NO_NETWORK = 0;        //没有网络
	public final static int WIFI_NETWORK = 1;    //WIFI网络
	public final static int MOBILE_NETWORK = 2;    //手机流量
	/**
	 * Maps backend class names to entity classes; a nested Pointer is converted only if its
	 * className is a key here, so a new entity type has to be registered in this block.
	 */
	static Map<String, Class> classMap = new HashMap<String, Class>();

	static {
		classMap.put("Series", Series.class);
		classMap.put("Episode", Episode.class);
		classMap.put("_User", User.class);
		classMap.put("Recommend", Recommend.class);
		classMap.put("Tag", Tag.class);
	}

	public static String changeFormat(Long i) {

		Date date = new Date(i);
		// Formats a millisecond count as minutes:seconds, read in UTC so that no zone offset shifts
		// them. Whole hours wrap away: 3,725,000 ms (62 min 5 s) gives "02:05".
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	/**
	 * Labels start as seen from end: under a minute "刚刚", under an hour whole minutes (125 s gives
	 * "2分钟前"), under a day and on the same day "HH:mm", and under two days with start on the day
	 * before end "昨天". Anything else gives "MM-dd" within the same year and "yyyy-MM-dd"
	 * otherwise. A start later than end makes diff negative and so gives "刚刚"; a null date gives
	 * "".
	 */
	public static String smartTime(Date start, Date end) {
		if (start == null || end == null) {
			return "";
		}
		long diff = end.getTime() - start.getTime();
		long smin = 60000;
		long shour = 3600000;
		long sday = 86400000;
		long stwoDay = sday * 2;

		Calendar cs = new GregorianCalendar();
		cs.setTime(start);
		Calendar ce = new GregorianCalendar();
		ce.setTime(end);
		Calendar cn = new GregorianCalendar();
		cn.setTime(end);
		// cn is end moved back one day, used for the yesterday test; add rolls into the previous
		// year, so an end on 1 January matches a start on 31 December.
		cn.add(Calendar.DAY_OF_YEAR, -1);

		String st = "";
		if (diff < smin) {
			st = "刚刚";

		} else if (diff < shour) {
			st = diff / 60 / 1000 + "分钟前";

		} else if (diff < sday && cs.get(Calendar.DAY_OF_YEAR) == ce.get(Calendar.DAY_OF_YEAR)) {
			st = format(start, "HH:mm");

		} else if (diff < stwoDay && cs.get(Calendar.DAY_OF_YEAR) == cn.get(Calendar.DAY_OF_YEAR)) {
			st = "昨天";

		}

		if (st.equals("")) {

			if (cs.get(Calendar.YEAR) == ce.get(Calendar.YEAR)) {
				st = format(start, "MM-dd");

			} else {
				st = format(start, "yyyy-MM-dd");

			}

		}

		return st;

	}

	/**
	 * Formats in the device's default time zone, unlike changeFormat; a null date gives "".
	 */
	public static String format(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return date != null ? sdf.format(date) : "";
	}

	/**
	 * Rewrites the map in place: a nested File object becomes its url string, and a nested Pointer
	 * whose className is in classMap is normalised recursively and then bound to its entity class.
	 * Pointers of unknown classes stay maps, and every nested JBObject as well as the map itself
	 * gets an id copied from _id.
	 */
	public static void parseCommonObject(JBObject catObject) {
		Set<String> fields = catObject.keySet();
		for (String field : fields) {
			Object object = catObject.get(field);
			if (object instanceof JBObject) {
				JBObject jboject = (JBObject) object;
				if ("File".equals(jboject.get("__type"))) {
					catObject.put(field, jboject.get("url"));
				} else if ("Pointer".equals(jboject.get("__type"))) {
					String className = (String) jboject.get("className");
					if (classMap.containsKey(className)) {
						Class clazz = classMap.get(className);
						// Recursing first gives the pointer its id and its own nested rewrites
						// before it is bound.
						parseCommonObject(jboject);
						Object obj = JSON.toJavaObject(new JSONObject(jboject), clazz);
						catObject.put(field, obj);
					}
				}
				jboject.put("id", jboject.get("_id"));
			}
		}
		catObject.put("id", catObject.get("_id"));
	}

	/**
	 * parseCommonObject changes catObject in place before binding, so the caller's map stays
	 * rewritten.
	 */
	public static <T> T parseJBObject(JBObject catObject, Class<T> claz) {
		parseCommonObject(catObject);
		return JSONObject.toJavaObject(new JSONObject(catObject), claz);
	}

	/**
	 * Deletes children depth first and then the directory itself; the first child that can't be
	 * deleted stops the walk and returns false, leaving the rest in place. A plain file is simply
	 * deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String aChildren : children) {
				boolean success = deleteDir(new File(dir, aChildren));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Each direct entry adds 1 on top of file lengths. A folder holding two 100-byte files returns
	 * 202. A missing folder, a plain file or a folder that can't be read returns 0.
	 */
	public static long getFolderSize(File file) {
		long size = 0;//统计文件夹的大小
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return 0;//不存在、不是文件夹或读不了
		}
		size = fileList.length;//当前文件夹本身的大小
		//继续遍历，求出当期文件夹的大小
		for (File aFileList : fileList) {
			if (aFileList.isDirectory()) {
				size += getFolderSize(aFileList);//如果下面还有文件夹的话，递归调用
			} else {
				size += aFileList.length();//如果下面有文件的话，那么直接加上文件的大小
			}
		}
		return size;
	}

	/**
	 * Only the active network counts: none gives NO_NETWORK, a type name of "WIFI" gives
	 * WIFI_NETWORK, and any other type is reported as MOBILE_NETWORK.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		if (net == null)
			return NO_NETWORK;
		else if ("WIFI".equals(net.getTypeName())) {
			return WIFI_NETWORK;
		} else {
			return MOBILE_NETWORK;
		}
	}

	/**
	 * Warns about data charges only on MOBILE_NETWORK; Wi-Fi and no network show nothing.
	 */
	public static void checkNetwork(Context context) {
		int networkType = getNetworkType(context);
		if (networkType == Tools.MOBILE_NETWORK) {
			ToastUtils.showToast(context, "正在使用流量观看，请注意流量资费");
		}
	}


	/**
	 * Caches child lookups on a row view: a SparseArray held in the view's tag maps ids to
	 * children, so findViewById runs once per id per row. The row's tag must not hold anything
	 * else, or the cast fails.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}

}
