/*
 * Static helpers for an Android client built on the Alipay mobile framework. They hide the soft
 * keyboard and dialogs, build small JSON result objects, look up framework services through the
 * launcher's application context, and stamp request headers with a fresh transaction time and id.
 * Other helpers format and mask strings for display. No state is shared between calls.
 * getCommonHeader relies on getTransTime and buildTransId, and the formatPrice overloads chain
 * down to the three-argument form. Most failures are caught, printed and replaced by a default
 * such as "", "0", 0.0 or null.
 */
package com.mobile.mbank.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.request.CommonHeader;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

public class Tools {

	/**
	 * Pattern for getTransTime: a 14-character local timestamp running from year down to second.
	 */
	public static final String TRANS_TIMEPFORMAT_TIME = "yyyyMMddHHmmss";

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window is hidden only when an input method is active; the flag 0 passes no extra
		// hide options.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static JSONObject sendResult(boolean value) {
		JSONObject data = new JSONObject();
		data.put("result", value);
		return data;
	}

	/**
	 * The error code is always "-1"; only the message varies.
	 */
	public static JSONObject sendError(String message) {
		JSONObject data = new JSONObject();
		data.put("errorCode", "-1");
		data.put("errorMessage", message);
		return data;
	}

	public static JSONObject sendResultTrue() {
		return sendResult(true);
	}

	public static boolean isEmpty(String str) {
		try {
			// null, "", whitespace-only and the exact string "null" all count as empty; "NULL"
			// does not, because equals is case-sensitive.
			if (str == null || "".equals(str) || str.trim().length() == 0 || "null".equals(str)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取TaskService
	 * 
	 * @return
	 */
	public static TaskScheduleService getTaskService() {
		LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
		MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
		// Framework services are found by their interface's class name in the launcher's
		// MicroApplicationContext; getRpcService and getH5Service use the same lookup.
		TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
		return taskService;
	}

	/**
	 * 得到RPC服务
	 * 
	 * @return
	 */
	public static RpcService getRpcService() {
		RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
		return rpcService;
	}

	/**
	 * 得到H5服务
	 * 
	 * @return
	 */
	public static H5Service getH5Service() {
		H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
		return h5Service;
	}

	public static ThreadPoolExecutor getThreadPoolExecutor() {
		// Borrows the task service's executor for the RPC schedule type rather than creating a
		// pool.
		return Tools.getTaskService().acquireExecutor(ScheduleType.RPC);

	}

	public static List<H5Plugin> buildPlugins(List<H5Plugin> param) {
		List<H5Plugin> plugins = new ArrayList<H5Plugin>();
		// A new list is always returned, so adding to it leaves the caller's list unchanged, and
		// null input yields an empty list.
		if (null != param) {
			plugins.addAll(param);
		}
		return plugins;
	}

	// 在公钥中间位置插入分隔符 "|"
	public static String convertPublicKey(String key) {
		try {
			if (!Tools.isEmpty(key)) {
				StringBuilder sb = new StringBuilder(key);
				// The bar goes at index length/2, e.g. "ABCDE" (length 5) becomes "AB|CDE"; empty
				// keys are returned unchanged.
				sb.insert(key.length() / 2, "|");
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			key = "";
		}
		return key;
	}

	public static String buildTransId() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String date = df.format(new Date());
		String cpage = "ML";
		String midManufactures = "AND";
		UUID uuid = UUID.randomUUID();
		String tempUUID = uuid.toString().replaceAll("-", "");
		Random random = new Random();
		// The UUID is 32 hex characters once dashes are removed, so substring(3, 12) takes
		// characters 3 to 11 of it, nine in all.
		String midRandom = (tempUUID + random.nextLong()).substring(3, 12);
		// The id is "ML", the 8-digit date, "AND" and the nine characters above: 22 characters in
		// all.
		String transId = cpage + date + midManufactures + midRandom;
		return transId;
	}

	public static String getTransTime() {
		SimpleDateFormat df = new SimpleDateFormat(Tools.TRANS_TIMEPFORMAT_TIME);
		// DateFormat.format accepts a Number and reads it as epoch milliseconds.
		String currentTime = df.format(System.currentTimeMillis());
		return currentTime;
	}

	public static CommonHeader getCommonHeader() {
		final CommonHeader header = new CommonHeader();
		AppCache.getInstance().getCache("iCIFID", false);
		header.type = "J";
		// Time and id each read the clock separately; both are rebuilt on every call, so each
		// header gets a new id.
		header.transTime = Tools.getTransTime();
		header.transId = Tools.buildTransId();
		header.channel = "GC";
		return header;
	}

	public static String getDeviceID(Context mContext) {
		String deviceId = "";
		try {
			// If the lookup throws, the method returns "".
			deviceId = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	public static Bitmap stringToBitmap(String str) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 throws and is caught, giving null; decodeByteArray also returns
			// null for bytes that are not an image.
			bitmapArray = Base64.decode(str, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 格式化金额
	 * 
	 * @param amount
	 *            金额
	 * 
	 * @return
	 */
	public static String formatPrice(String amount) {
		// Defaults to truncation (FLOOR) and two decimal places.
		return Tools.formatPrice(amount, false);
	}

	/**
	 * 格式化金额
	 * 
	 * @param amount
	 *            金额
	 * @param IsUseRoundingMode
	 *            是否使用四舍五入
	 * @return
	 */
	public static String formatPrice(String amount, boolean IsUseRoundingMode) {
		return Tools.formatPrice(amount, IsUseRoundingMode, 2);
	}

	/**
	 * 格式化金额
	 *
	 * @param amount
	 *            金额
	 *
	 * @param IsUseRoundingMode
	 *            是否使用四舍五入
	 *
	 * @param newScale
	 *            保留小数位数
	 * @return
	 */
	public static String formatPrice(String amount, boolean IsUseRoundingMode, int newScale) {
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(newScale);
		formater.setGroupingSize(3);
		// Digits are grouped in threes with the default locale's symbols; FLOOR truncates toward
		// negative infinity, e.g. 1234.567 gives "1,234.56" with FLOOR and "1,234.57" with
		// HALF_UP.
		formater.setRoundingMode(IsUseRoundingMode ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
		String price = "";
		try {
			// Null or non-numeric input throws here and becomes "0", which the padding below turns
			// into "0.00" for two places.
			price = formater.format(Double.valueOf(amount));
		} catch (Exception e) {
			e.printStackTrace();
			price = "0";
		}
		if (newScale > 0) {// 小数位数
			int end = newScale;
			// The decimal separator is the default locale's, as in the formatted price ("," in de-DE).
			char separator = formater.getDecimalFormatSymbols().getDecimalSeparator();
			// With no decimal separator, one is added and all newScale zeros follow, e.g. "12"
			// becomes "12.00".
			if (price.indexOf(separator) < 0) {
				price += separator;
			} else {
				// Pads only the missing places, e.g. "1,234.5" with newScale 2: the separator is
				// at index 5, one digit follows, so end = 1 and the result is "1,234.50".
				end = newScale - (price.length() - (price.indexOf(separator) + 1));
			}
			for (int i = 0; i < end; i++)
				price += "0";
		}
		return price;
	}

	public static String formatDouble1(String number) {
		double doubleNumber = 0;
		try {
			// Strips "%" and rounds to two places, e.g. "12.345%" gives 1234.5, which rounds to
			// 1235, then 12.35; parse failures leave 0.
			doubleNumber = Double.valueOf(number.replaceAll("%", ""));
			doubleNumber = (double) Math.round(doubleNumber * 100) / 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String str = doubleNumber + "";
		// Double.toString always gives at least one fractional digit, so 12.3 becomes "12.30" and
		// 0 becomes "0.00".
		int len = str.split("\\.")[1].length();
		if (len < 2) {
			str = doubleNumber + "0";
		} else {
			str = doubleNumber + "";
		}
		return str;
	}

	/**
	 * 数据掩盖处理
	 * 
	 * @param param
	 *            参数 type 类型 （bankcard:银行卡;certNo:身份证;mobileNumber:手机号）
	 * @return
	 */
	public static String maskShowData(String param, int type) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		// Only types 0, 1 and 2 are masked; any other type, or empty input, gives "".
		if (Tools.isEmpty(param) || !(type == 0 || type == 1 || type == 2)) {
			return result;
		}
		if (0 == type) {
			// Types 0 and 1 mask the same way, e.g. "6222021234567890" becomes "6222 **** ****
			// 7890"; inputs shorter than 8 characters give "".
			if (param.length() >= 8) {
				sb.append(param.substring(0, 4));
				sb.append(" **** **** ");
				sb.append(param.substring(param.length() - 4, param.length()));
			}
		} else if (1 == type) {
			if (param.length() >= 8) {
				sb.append(param.substring(0, 4));
				sb.append(" **** **** ");
				sb.append(param.substring(param.length() - 4, param.length()));
			}
		} else if (2 == type) {
			// Keeps three leading and four trailing characters, e.g. "13812345678" becomes
			// "138****5678"; inputs shorter than 7 characters give "".
			if (param.length() >= 7) {
				sb.append(param.substring(0, 3));
				sb.append("****");
				sb.append(param.substring(param.length() - 4, param.length()));
			}
		}
		result = sb.toString();
		return result;
	}

	/**
	 * 获取最后登录的年月日
	 * 
	 * @param param
	 * @return
	 */
	public static String formatLastLoginData(String param) {
		if (Tools.isEmpty(param)) {
			return "";
		}
		if (param.length() >= 8) {
			// Takes the first eight characters as a 4-2-2 split, e.g. "12345678xyz" becomes
			// "1234-56-78"; shorter input is returned unchanged.
			param = param.substring(0, 4) + "-" + param.substring(4, 6) + "-" + param.substring(6, 8);
		}
		return param;
	}

	/**
	 * 判断手机是否已经root
	 * @return
     */
	public static boolean isRoot() {
		boolean boolRoot = false;
		try {
			// Returns true if an su binary exists at either of the two system paths.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
				boolRoot = false;
			} else {
				boolRoot = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return boolRoot;
	}

	/**
	 * 获取元数据
	 * @param context
	 * @param key
	 * @return
	 * @throws PackageManager.NameNotFoundException
     */
	public static String getMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		// NameNotFoundException is passed to the caller; missing metadata or a missing key gives
		// "".
		ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		Object object = appInfo.metaData == null ? null : appInfo.metaData.get(key);
		String value = "";
		if (object != null) {
			value = object.toString();
		}
		return value;
	}

	public static Double valueOfDouble(String value) {
		double result = 0;
		try {
			// Null or unparseable input gives 0.0, so the boxed result is never null.
			result = Double.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
