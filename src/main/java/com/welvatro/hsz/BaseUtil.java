/*
 * Static helpers shared by the screens: blank-string checks, the chosen city and district read
 * from shared preferences with fallbacks, great-circle distance and its display text, star
 * ratings, date and chat-time formatting, and logout. The district falls back to the city name,
 * and the city name and id fall back to the fixed defaults, so none of the three getters returns a
 * blank value. Logout reads the current user's token before clearing the user. It then wipes the
 * saved login fields and finishes every activity tracked by the activity manager.
 */
package com.welvatro.hsz;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hsz.module.User;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 公用的静态方法
 */
public class BaseUtil {
	/** 未选择城市时用的城市（与服务器的城市数据一致） */
	public static final String DEFAULT_CITY_NAME = "青岛市";
	public static final String DEFAULT_CITY_ID = "2";

	/**
	 * Treats null, whitespace-only text and the literal text "null" as empty, checked after
	 * trimming, so " null " counts as empty.
	 */
	public static boolean isNull(String str) {
		return str == null || "".equals(str.trim()) || "null".equals(str.trim());
	}

	public static String getCityName(Context context) {
		String name = XtomSharedPreferencesUtil.get(context, "city_name");
		return isNull(name) ? DEFAULT_CITY_NAME : name;
	}

	public static String getCityId(Context context) {
		String id = XtomSharedPreferencesUtil.get(context, "city_id");
		return isNull(id) ? DEFAULT_CITY_ID : id;
	}

	/** 未选择区域时为城市名 */
	public static String getDistrictName(Context context) {
		String name = XtomSharedPreferencesUtil.get(context, "district_name");
		return isNull(name) ? getCityName(context) : name;
	}

	/** 两点间的距离，单位公里 */
	public static Double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula: a and b are the latitude and longitude differences in radians, s is
		// the central angle, and 6378.137 is the Earth's equatorial radius in km, so points one
		// degree of latitude apart give about 111.3.
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = r1 - r2, b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378.137;
	}

	/** 距离文字：不足1公里用米 */
	public static String transDistance(float km) {
		// Below one kilometre the value is truncated to whole metres, e.g. 0.3456 becomes "345m";
		// otherwise one decimal is kept, e.g. 12.34 becomes "12.3km".
		if (km < 1)
			return (int) (km * 1000) + "m";
		return String.format(Locale.getDefault(), "%.1fkm", km);
	}

	/** 按总分与评价数的平均分显示星级 */
	public static void transScore(ImageView s0, ImageView s1, ImageView s2, ImageView s3,
			ImageView s4, String replycount, String score) {
		// The score is a total, averaged when there are replies, e.g. score "17" over replycount
		// "5" gives 3.4; with a zero or unparsable count the raw score is used.
		float count = parse(replycount);
		transStars(count > 0 ? parse(score) / count : parse(score), s0, s1, s2, s3, s4);
	}

	/** 直接按分数显示星级 */
	public static void transScore_1(ImageView s0, ImageView s1, ImageView s2, ImageView s3,
			ImageView s4, String score) {
		transStars(parse(score), s0, s1, s2, s3, s4);
	}

	private static void transStars(float score, ImageView... stars) {
		// Fills the first Math.round(score) stars and empties the rest, so 3.4 lights three stars,
		// 3.5 lights four and anything from 4.5 up lights all five.
		for (int i = 0; i < stars.length; i++)
			stars[i].setImageResource(i < Math.round(score) ? R.drawable.img_addreply_s
					: R.drawable.img_addreply_n);
	}

	/**
	 * Null or non-numeric text yields 0, so bad input shows no stars rather than throwing.
	 */
	private static float parse(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 日期文字，如 2026.01.31 */
	public static String transString(Date date) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
	}

	/** 聊天时间：今天显示时分，昨天显示"昨天"，今年显示月日，更早显示年月日 */
	public static String transTimeChat(String regdate) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
					.parse(regdate);
			Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
			then.setTime(date);
			String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			// The yesterday test runs before the year test so that a message from 31 December read
			// on 1 January still shows "昨天" instead of a full date.
			if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
					&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
				return "昨天 " + hm;
			if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR))
				return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
			// Within the same year the day-of-year difference decides: 0 gives only hours and
			// minutes, 1 gives yesterday, and anything else, including future times with a
			// negative difference, gives month-day with time.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0)
				return hm;
			if (days == 1)
				return "昨天 " + hm;
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
		} catch (Exception e) {
			// Text that does not parse in the expected pattern is returned unchanged.
			return regdate;
		}
	}

	/** 消息文字（表情按文字显示） */
	public static void SetMessageTextView(Context context, TextView textView, String content) {
		textView.setText(content);
	}

	/** 退出登录：通知服务器，清除用户和保存的登录信息，关闭所有界面 */
	public static void clientLoginout(Activity activity) {
		hm_lshApplication application = hm_lshApplication.getInstance();
		User user = application.getUser_2();
		// The server is told about the logout only when there is a user and the activity is one of
		// the two base types that own a net worker; otherwise only local state is cleared.
		if (user != null && activity instanceof BaseActivity)
			((BaseActivity) activity).getNetWorker().clientLoginout(user.getToken());
		else if (user != null && activity instanceof BaseFragmentActivity)
			((BaseFragmentActivity) activity).getNetWorker().clientLoginout(user.getToken());
		// The token was already read above, so clearing the user here does not affect the logout
		// request.
		application.setUser(null);
		XtomSharedPreferencesUtil.save(application, "password", "");
		XtomSharedPreferencesUtil.save(application, "isAutoLogin", "false");
		XtomActivityManager.finishAll();
	}
}
