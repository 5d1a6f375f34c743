/*
 * Sets up app-wide client state for the backend at start-up and offers a few helpers that use it.
 * init stores the context that every other method here and ObjectManager's header builder read, so
 * it must run before any of them. It then restores the cached user, fetches the server clock
 * offset, registers this device once, and fetches A/B test choices once. Results persist in shared
 * preferences: "timeDiff" is added to each request's timestamp, "installationId" is reused by
 * bindInstallation and serves as the push alias, and each test's chosen variant is stored under
 * that test's name.
 */
package com.fenvavel.network;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.utils.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JBCloud {
	/**
	 * Null until init runs; it is read on every request when headers are built, not only by code
	 * in this class.
	 */
	public static Context applicationContext;
	/**
	 * Once true, getABTestData returns at once on later launches, so the variants chosen the first
	 * time stay fixed.
	 */
	private final static String TESTDATA_COMPLETE_KEY = "isTestDataComplete";

	public static void init(Context context){
		applicationContext = context;
		// The user is restored before any request is queued, so the headers built for those
		// requests can already carry its session token.
		JBUser.setCurrentUserFromCache();
		// The time request is asynchronous, so the requests queued just after it still use the
		// offset stored on an earlier run, or 0 on the first run.
		syncTimestamp();
		getInstallation();
		getABTestData();
	}

	private static void getABTestData() {
		// Defaults to false when the flag was never stored, so a first launch always queries.
		Boolean isTestDataComplete = (Boolean) SharedPreferencesUtils.get(applicationContext, TESTDATA_COMPLETE_KEY, false);
		if(isTestDataComplete){
			return;
		}
		JBQuery<JBObject> jbQuery = JBQuery.getInstance(applicationContext, "ABTest");
		jbQuery.setCachePolicy(JBQuery.CachePolicy.NETWORK_ONLY);
		jbQuery.findInBackground(new FindCallback<JBObject>(){
			@Override
			public void done(List<JBObject> result) {
				// An empty result leaves the flag unset, so the next init queries again.
				if(!result.isEmpty()) {
					SharedPreferencesUtils.put(applicationContext, TESTDATA_COMPLETE_KEY, true);
					for(JBObject jbObject : result) {
						String name = (String)jbObject.get("name");
						boolean status = (boolean)jbObject.get("status");
						String abTestName;
						// A true status picks the variant from testData and a false one from
						// resultData, using the same percentage rule for both.
						if(status) {
						  	JBObject testDataObject = (JBObject)jbObject.get("testData");
						  	abTestName = getRandomString(testDataObject);
						}else{
							JBObject resultDataObject = (JBObject)jbObject.get("resultData");
							abTestName = getRandomString(resultDataObject);
						}
						MobclickAgent.onEvent(applicationContext,"ABTest_PlayMode", abTestName);
						Log.e("测试ABTest", abTestName);
						// The variant is stored under the test's own name, so readers look it up
						// by that name rather than by a fixed key.
						SharedPreferencesUtils.put(applicationContext, name, abTestName);
					}
				}
			}
			// Nothing is stored on failure, so the query repeats on the next init.
			@Override
			public void error(JBException e) {

			}
		});
	}

	// 第一个键的值为其被选中的百分比，否则选第二个键
	private static String getRandomString(JBObject jbObject) {
		// The result depends on keySet iteration order. With one key, backString stays null and
		// null is returned when the first key loses. With more than two keys, the last key becomes
		// backString. The first key's value must be an Integer.
		String frontString = null, backString = null, resultString;
		int i = 0;
		double ratio = 0;
		for(String key : jbObject.keySet()){
			if(i == 0){
				frontString = key;
				ratio = ((Integer)jbObject.get(frontString));
			}else{
				backString = key;
			}
			i++;
		}
		// The stored value is a whole percentage, and dividing by 100 turns it into a probability:
		// for {"A":30,"B":…}, ratio is 0.3 and "A" wins when Math.random() is below 0.3. A value
		// of 100 or more always picks the first key, and 0 or less always picks the second.
		ratio = ratio / 100;
		if (Math.random() < ratio) {
			resultString = frontString;
		} else {
			resultString = backString;
		}
		return resultString;
	}

	/**
	 * Sends a GET to host/cloud/name with every param in the query string. Values go through
	 * String.valueOf and Uri.encode, but keys are not encoded, and a trailing "&" remains: {"a":1}
	 * gives "…/cloud/name?a=1&". params must not be null.
	 */
	public static void callFunction(String name, Map<String, Object>params, ResponseListener<ResponseEntity> responseListener){
		String url = ObjectManager.host + "/cloud/" + name;
		StringBuilder stringBuffer = new StringBuilder(url);
		stringBuffer.append("?");
		for(String key : params.keySet()){
			Object value = params.get(key);
			stringBuffer.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
		}
		ObjectManager.customJsonRequest(applicationContext, responseListener, stringBuffer.toString(), Request.Method.GET, null);
	}

	public static void getInstallation(){
		String installationId = (String) SharedPreferencesUtils.get(applicationContext, "installationId", "");
		// Registration is skipped once an id is stored, so only the first successful response
		// counts; a failed one is retried on the next init.
		if(TextUtils.isEmpty(installationId)){
			String url = ObjectManager.host + "/installation";
			String body = "{\"deviceToken\":\""+getDeviceId()+"\",\"deviceType\":\"android\"}";
			ObjectManager.customJsonRequest(applicationContext, new ResponseListener<ResponseEntity>() {
				@Override
				public void onResponse(ResponseEntity responseEntity) {
					// The server's id for the installation becomes both the stored installationId
					// and the push alias.
					String jpushAlias = (String) responseEntity.getData().get("id");
					SharedPreferencesUtils.put(applicationContext, "installationId", jpushAlias);
					JPushInterface.setAlias(applicationContext, jpushAlias, null);
				}
				@Override
				public void onError(JBException e) {
					e.printStackTrace();
				}
			}, url, Request.Method.POST, body);
		}
	}

	/**
	 * Does nothing without a logged-in user. If registration has not yet succeeded, the stored id
	 * is the empty default, so an empty installationId is saved; the result is ignored.
	 */
	public static void bindInstallation() {
		 JBUser currentUser = JBUser.getCurrentUser();
		if(currentUser != null){
			String installationId = (String) SharedPreferencesUtils.get(applicationContext, "installationId", "");
			currentUser.put("installationId", installationId);
			currentUser.saveInBg(applicationContext, new ResponseListener<ResponseEntity>() {
				@Override
				public void onResponse(ResponseEntity responseEntity) {
				}
				@Override
				public void onError(JBException e) {
				}
			});
		}
	}

	// 时间同步,保证时间的一致性
	public static void syncTimestamp() {
		String baseUrl = ObjectManager.host;
		// The time endpoint sits beside the API root, so the last path segment is dropped: a host
		// ending in "x/api" gives "x/time".
		String url = baseUrl.substring(0, baseUrl.lastIndexOf("/")) + "/time";
		JbRequestQueue.getInstance(applicationContext)
				.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						long timestamp;
						try {
							// The body is expected to be the server's current time in milliseconds
							// as a bare number.
							timestamp = Long.valueOf(response.trim());
						} catch (NumberFormatException e) {
							// A body that is no number, such as an error page, keeps the stored offset.
							e.printStackTrace();
							return;
						}
						// This stores server time minus local time in milliseconds.
						// createRequestHeader adds it back.
						SharedPreferencesUtils.put(applicationContext, "timeDiff", timestamp - System.currentTimeMillis());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				}));
	}

	// 获取设备 ID
	public static String getDeviceId() {
		// The three ids are folded through String.hashCode into one UUID, so the same device
		// yields the same string on every run. The Android id hash fills the high half; the
		// device-id hash and the SIM-serial hash fill the upper and lower 32 bits of the low half.
		// The "" + prefix turns a null id into "null", so hashCode never fails, and & 0xffffffffL
		// stops a negative serial hash from sign-extending over the device bits.
		final TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + android.provider.Settings.Secure.getString(applicationContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), (((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL)));
		return deviceUuid.toString();
	}
}
