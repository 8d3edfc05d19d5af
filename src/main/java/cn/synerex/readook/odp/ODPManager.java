/*
 * Schedules OdpService to start through AlarmManager, first at 12:11 today and then every six
 * hours, so the service can fetch and announce a recommended magazine issue.
 */
package cn.synerex.readook.odp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class ODPManager {
	public static final String ACTION_ODP = "action_odp";
	private static final String PREF_KEY_ODP_UPDATE_DATE = "pref_key_odp_update_date";
		
	
	private static final String PREF_KEY_ODP_UPDATE_TIME_OF_DAY1 = "pref_key_odp_update_time_of_day1";
	private static final String PREF_KEY_ODP_UPDATE_TIME_OF_DAY2 = "pref_key_odp_update_time_of_day2";
	private static final String PREF_KEY_ODP_UPDATE_TIME_OF_DAY3 = "pref_key_odp_update_time_of_day3";
	

	
	public static void initODP(Context context) {
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context, OdpService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT every call yields the same PendingIntent, so
		// calling initODP again replaces the earlier alarm instead of adding a second one.
		PendingIntent operation = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	    Calendar calendar = Calendar.getInstance();
		

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day =calendar.get(Calendar.DAY_OF_MONTH);
		Random rd = new Random();
		long randomTime = rd.nextInt(60000*60);
		Log.e("time", "year="+year+"month="+month+"day="+day+"randomTime="+randomTime);

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 11);
		calendar.set(Calendar.SECOND, 0);
		// Today's date at 12:11:00; if that moment has already passed, AlarmManager delivers the
		// first start at once and repeats from there.
		long triggerAtTime1 = calendar.getTimeInMillis();
		
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 8);
		calendar.set(Calendar.SECOND, 0);
		long time2 = calendar.getTimeInMillis();
		
		
		
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 8);
		calendar.set(Calendar.SECOND, 0);
		long triggerAtTime3 = calendar.getTimeInMillis();
		

		
		Log.e("time","triggerAtTime1="+triggerAtTime1);

		  // 每6小时触发一次OdpService
		  mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,  
				  triggerAtTime1, 6*60*60*1000, operation);

	}
		
}
