/*
 * Background service that posts a daily reminder notification. onCreate records the running
 * instance and starts a daemon timer whose task polls every 2 seconds, after a 10 second delay,
 * for the due time kept in the "mmj" shared preferences. The static getters and setters reach that
 * preference file through the running instance, so while no service exists they return defaults or
 * do nothing. When the due time has passed, the task notifies if enabled and pushes the due time
 * forward by NOTIFY_INTERVAL.
 */
package org.dordevik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class THService001 extends Service
{
	private static final String TAG = "mmj";  

	/**
	 * 86,400,000 + 120,000 = 86,520,000 ms between reminders.
	 */
	private static long NOTIFY_INTERVAL = 24*60*60*1000 + 1000*60*2;	// 24小时零2分钟
	private static long CHECK_INTERVAL = 1000*10;
	
	/**
	 * Count of due-time ticks to skip. Because it starts at 1, the first poll that finds a due
	 * time set only decrements it, whether or not the time has passed; preventRewardNotifyOneTime
	 * sets it back to 1.
	 */
	private static long mNotNotify		= 1;	
    
	@Override
    public void onCreate() 
    {  		
		Log.i(TAG, "THService001 onCreate--->");
		super.onCreate();
		_instance = this;
		
        timer = new Timer( true );    
        timer.schedule(notify_check_task, CHECK_INTERVAL, 1000*2);     
    }    
    
    @Override  
    public void onStart(Intent intent, int startId ) 
    {  
		Log.i(TAG, "THService001 onStart--->");
    	
        super.onStart(intent, startId);  
    }  
	
    static public void preventRewardNotifyOneTime() 					{ mNotNotify = 1; /* 禁用一次*/ }
    static public long getCurrentTime() 								{ return System.currentTimeMillis(); }
	/**
	 * The Context argument is unused. With no instance the due time reads as 0, which the timer
	 * task treats as no reminder scheduled.
	 */
	static public long getNextRewardNotifyTime( Context c ) 			{ return _instance != null ? _instance.getSharedPreferences("mmj", 0).getLong("nextRewardNotifyTime", 0) : 0; }
	static public void setNextRewardTimeDelay( Context c , long delay )
	{ 
		if ( _instance != null )
		{
			Log.i("setNextRewardTimeDelay", String.valueOf(delay) );
			// The due time is stored as an absolute time: a delay of 60000 at current time T
			// stores T + 60000.
			long _t = getCurrentTime() + delay;
			SharedPreferences pf = _instance.getSharedPreferences("mmj", 0); 
			pf.edit().putLong("nextRewardNotifyTime", _t).commit();
		}
	}	
	static public void setNextNotifyText( Context c , String text )	
	{ 
		if ( _instance != null ) 
		{ 
			SharedPreferences pf = _instance.getSharedPreferences("mmj", 0); 
			pf.edit().putString("NextRewardText", text ).commit();
		}
	}
	
	/**
	 * Without an instance this returns "1", getNotifyTitle returns "2" and isNotifyEnable returns
	 * 0. With an instance, an unset enable flag reads as enabled.
	 */
	static public String getNextRewardText( Context c ) 			{ return _instance == null ? "1" : _instance.getSharedPreferences("mmj", 0).getString("NextRewardText", "通知内容"); }
	static public void setNotifyTitle( Context c , String text ) 	
	{ 
		if ( _instance != null ) 
		{
			SharedPreferences pf = _instance.getSharedPreferences("mmj", 0); 
			pf.edit().putString("NotifyTitle", text ).commit();
		}
	}
	static public String getNotifyTitle( Context c )				{ return _instance == null ? "2" : _instance.getSharedPreferences("mmj", 0).getString("NotifyTitle", ""); }
	static public int	isNotifyEnable( Context c ) 				{ return _instance != null ? _instance.getSharedPreferences("mmj", 0).getInt("isNotifyEnable", 1) : 0; }
	static public void	setNotifyEnable( Context c, int bEnable )	
	{ 
		if ( _instance != null ) 
		{
			SharedPreferences pf = _instance.getSharedPreferences("mmj", 0); 
			pf.edit().putInt("isNotifyEnable", bEnable ).commit();
		}
	}
	
    TimerTask notify_check_task = new TimerTask() 
    {    
    	@Override
        public void run()
    	{     		
            if ( getNextRewardNotifyTime( THService001.this ) > 0 )
            { 
            	long delta = getCurrentTime() - getNextRewardNotifyTime( THService001.this ); 
            	if ( mNotNotify > 0 )
            		mNotNotify --;
            	else if( delta > 0 )
                {
                	if ( isNotifyEnable( THService001.this ) > 0 )
                		sendNotifyMessage( getNotifyTitle( (Context) JNIMain.getMainActivity() ) , getNextRewardText( THService001.this ) );
                	// Runs whether or not the notification was sent, so a disabled reminder still
                	// moves the due time forward instead of matching on every 2 second poll.
                	setNextRewardTimeDelay( THService001.this, NOTIFY_INTERVAL );
                }            	
            }
    	}
    }; 
      		
    public void sendNotifyMessage( String msg , String text )
	{ 
    	NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification baseNF = new Notification();
		
		baseNF.icon = getApplicationInfo().icon;
		baseNF.tickerText =  msg;
		baseNF.defaults = Notification.DEFAULT_SOUND;
		baseNF.flags = Notification.FLAG_AUTO_CANCEL;
	    CharSequence contentTitle = msg;
	    CharSequence contentText = text;
	    final PackageManager pm = getPackageManager();
	    Intent notificationIntent = pm.getLaunchIntentForPackage(getApplicationInfo().packageName);
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    baseNF.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		// Uses the fixed id 888, so each reminder replaces the previous one. Auto-cancel removes
		// it when tapped, and tapping opens the app's launch activity.
		manager.notify( 888, baseNF );
	}
    
	@Override
    public IBinder onBind(Intent intent) 
    {  
        return null;  
    }  
	  
    @Override  
    public void onDestroy()
    {  
		Log.i(TAG, "THService001 onDestroy--->");
		timer.cancel();
		
        super.onDestroy();  
    }  
	
    private static THService001 _instance = null;  
    private Timer timer = null;
}
