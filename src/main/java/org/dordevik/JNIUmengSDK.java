/*
 * Bridges a native or script layer to the Umeng analytics, update, feedback and social-share SDKs,
 * registered under the name "Umeng". onCreate must run first: it stores the activity, starts the
 * SDKs, builds the share controller and schedules a periodic flush of the analytics buffer. Later
 * calls from the script side (sendEvent, uMengShare, pay and the others) all use that stored
 * activity and controller. Share requests are handed through a Handler so the SDK runs on the
 * thread that built this object. Share results go back through JNIMain.JNIEventCackback as events.
 */
package org.dordevik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.test.sdk.activity.R;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class JNIUmengSDK implements JNIInterface {
    /**
     * Holds the instance that last ran onCreate and stays null until then, so getJavaObject
     * returns null before initialisation.
     */
    private static JNIUmengSDK _javaObject=null;
	public static Object getJavaObject(){
		return _javaObject; 
	}

    private Activity _mainActivity = null;
    UMSocialService umeng_social_mController;
    public  FeedbackAgent umeng_fb_agent;
    private TimerTask umeng_timer_flush =null;
    private Handler  umeng_timer_handler = null;
    private Timer umeng_timer = null;
	/**
	 * The order matters: the activity is stored before any SDK call that takes it, and
	 * init_umeng_social runs before the timer and before any share or onActivityResult can reach
	 * umeng_social_mController.
	 */
	@Override
	public void onCreate(Activity _activity) {
        _javaObject = this;
        _mainActivity=_activity;
        Log.d("Umeng" , "!Umeng init...");
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(_mainActivity);

        UMGameAgent.updateOnlineConfig(_mainActivity); //获取在线参数

        UmengUpdateAgent.setUpdateOnlyWifi(false);

        UmengUpdateAgent.update(_mainActivity);

        umeng_fb_agent =new FeedbackAgent(_mainActivity);
        umeng_fb_agent.sync();

        init_umeng_social();

        // The no-argument Handler binds to the Looper of the thread running onCreate, so flush
        // runs there and not on the Timer's own thread; the null check skips the flush if no
        // activity is stored.
        umeng_timer_handler =new  Handler(){
            public void handleMessage(Message m){
                if(_mainActivity!=null ){
                    UMGameAgent.flush(_mainActivity);
                }
            }
        };

        // Runs on the Timer thread and only posts an empty message, handing the flush over to
        // umeng_timer_handler.
        umeng_timer_flush =new TimerTask() {
            @Override
            public void run() {
                umeng_timer_handler.obtainMessage().sendToTarget();
            }
        };
        // A daemon Timer, so it never keeps the process alive; the first run comes 20000 ms after
        // onCreate and then one every 20000 ms.
        umeng_timer =new Timer(true);
        umeng_timer.schedule(umeng_timer_flush, 20000, 20000);
	}

	@Override
	public void onResume() {
        UMGameAgent.onResume(_mainActivity);
    }

	@Override
	public void onPause() {
        UMGameAgent.onPause(_mainActivity);
    }

	/**
	 * Stops the periodic flush; umeng_timer is only assigned in onCreate, so onCreate must have
	 * run before this.
	 */
	@Override
	public void onClose() {
        umeng_timer.cancel();
	}

	/**
	 * Looks up the SSO handler registered for this requestCode and forwards the result to it;
	 * results whose requestCode has no handler are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = umeng_social_mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	//获取渠道串
	public String getChannelString(){
		// Returns "" when the UMENG_CHANNEL metadata entry is missing or when any exception
		// occurs, because the catch block is empty.
		String strChannel="";
		try{
			// Uses the activity from JNIMain rather than the _mainActivity field, which this local
			// variable hides.
			Activity _mainActivity = (Activity) JNIMain.getMainActivity();
			ApplicationInfo ai = _mainActivity.getPackageManager().getApplicationInfo(_mainActivity.getPackageName(), PackageManager.GET_META_DATA);
			 Object value = ai.metaData.get("UMENG_CHANNEL");
			 if(value!=null)
			 {
				 strChannel = value.toString();
			 }
		}
		catch (Exception e) {
			
		}
		
		return strChannel;
	}
	//获取jNI对象的脚本名称
	@Override
	public  String getName(){
		return "Umeng";
	}



    public void feedbackOpen(){
        umeng_fb_agent.startFeedbackActivity();
    }

    /**
     * Falls back when the online parameter is null or empty; for example, if "speed" has no value
     * online, readOnlineConfig("speed", "5") returns "5".
     */
    public String readOnlineConfig(String paramID,String defaultValue ){
        String value = UMGameAgent.getConfigParams(_mainActivity, paramID);
        if(value == null || "".equals(value)){
            value= defaultValue;
        }
        return value;
    }

    public void init_umeng_social(){
        // Builds the share controller, removes three platforms from the share menu and then adds
        // handlers for the WEIXIN, WEIXIN_CIRCLE, QQ and QZONE targets.
        umeng_social_mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        umeng_social_mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA );

        String appId = "YOUR_WEIXIN_APP_ID";

        UMWXHandler wxHandler = new UMWXHandler(_mainActivity,appId);
        wxHandler.setTargetUrl("www.baidu.com");
        wxHandler.addToSocialSDK();

        // A second UMWXHandler with the same app id; setToCircle(true) makes this one the circle
        // target, separate from wxHandler.
        UMWXHandler wxCircleHandler = new UMWXHandler(_mainActivity,appId);
        wxCircleHandler.setTargetUrl("www.baidu.com");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(_mainActivity, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(_mainActivity, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qZoneSsoHandler.setTargetUrl("www.baidu.com");
        qZoneSsoHandler.addToSocialSDK();

        // Sets the SSO handler for the Tencent Weibo target.
        umeng_social_mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        // Attaches _icallbackListener, so every share started through this controller reports its
        // start and result back to the script side.
        umeng_social_mController.registerListener(_icallbackListener);
    }

    /**
     * Turns share callbacks into script events: UMShareBegin on start, then UMShareOK or
     * UMShareFail when the share completes.
     */
    private  SocializeListeners.SnsPostListener _icallbackListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            Toast.makeText(_mainActivity, "开始分享.", Toast.LENGTH_SHORT).show();
            JNIMain.JNIEventCackback("UMShareBegin","{}");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            // Only code 200 counts as success; any other code sends UMShareFail and shows a toast
            // with the code, for example "分享失败[-101] " followed by the extra text that -101
            // selects.
            if (eCode == 200) {
                JNIMain.JNIEventCackback("UMShareOK","{}");
            } else {
                JNIMain.JNIEventCackback("UMShareFail","{}");
                String eMsg = "";
                if (eCode == -101) {
                    eMsg = "没有授权";
                }
                Toast.makeText(_mainActivity,
                        "分享失败[" + eCode + "] " + eMsg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void uMengShareSetWeiXinAppID(String appID){
        _weixinAppID = appID;
    }
    private String _weixinAppID = "";
    /**
     * Packs the arguments into a Bundle and posts them, so the share runs in uMengShareHandle's
     * handleMessage on that Handler's thread instead of on the caller's thread.
     */
    public void uMengShare(int channel,String info,String pic_url,String home_url){
        Message msg = uMengShareHandle.obtainMessage();
        Bundle bl = new Bundle();
        bl.putInt("channel",channel);
        bl.putString("info", info);
        bl.putString("pic_url",pic_url);
        bl.putString("home_url",home_url);
        msg.what = channel;
        msg.setData(bl);
        uMengShareHandle.sendMessage(msg);
    }

    /**
     * Created while the object is built, so it is bound to the Looper of the thread that
     * constructs JNIUmengSDK.
     */
    Handler uMengShareHandle =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bl = msg.getData();
            int _channel = bl.getInt("channel");
            String _info = bl.getString("info");
            String _pic_url = bl.getString("pic_url");
            String _home_url = bl.getString("home_url");
            
            // Sets the default text and icon, then gives every target the same home_url as its web
            // site before each platform gets its own content object.
            umeng_social_mController.setShareContent(_info);

            umeng_social_mController.setShareMedia(new UMImage(_mainActivity, R.drawable.icon));
            umeng_social_mController.setAppWebSite(SHARE_MEDIA.WEIXIN ,_home_url );
            umeng_social_mController.setAppWebSite(SHARE_MEDIA.WEIXIN_CIRCLE ,_home_url );
            umeng_social_mController.setAppWebSite(SHARE_MEDIA.QQ ,_home_url );
            umeng_social_mController.setAppWebSite(SHARE_MEDIA.QZONE ,_home_url );



            QZoneShareContent qzoneContent =new QZoneShareContent();
            qzoneContent.setShareContent(_info);
            qzoneContent.setTargetUrl(_home_url);
            qzoneContent.setTitle("有多远滚多远");
            qzoneContent.setShareImage(new UMImage(_mainActivity, R.drawable.icon));
            umeng_social_mController.setShareMedia(qzoneContent);

            QQShareContent qqContent =new QQShareContent();
            qqContent.setShareContent(_info);
            qqContent.setTargetUrl(_home_url);
            qqContent.setTitle("有多远滚多远");
            qqContent.setShareImage(new UMImage(_mainActivity, R.drawable.icon));
            umeng_social_mController.setShareMedia(qqContent);

            WeiXinShareContent weixinContent =new WeiXinShareContent();
            weixinContent.setShareContent(_info);
            weixinContent.setTitle("有多远滚多远");
            weixinContent.setTargetUrl(_home_url);
            weixinContent.setShareImage(new UMImage(_mainActivity, R.drawable.icon));
            umeng_social_mController.setShareMedia(weixinContent);


            CircleShareContent  circleContent =new CircleShareContent ();
            circleContent.setShareContent(_info);
            circleContent.setTitle("有多远滚多远");
            circleContent.setTargetUrl(_home_url);

            circleContent.setShareImage(new UMImage(_mainActivity, R.drawable.icon));
            umeng_social_mController.setShareMedia(circleContent);

            // Opens the share panel after all the content above is set; the result comes back
            // through _icallbackListener.
            umeng_social_mController.openShare(_mainActivity, false);
        }
    };

    /**
     * event is "id" or "id,arg,arg,...", where each arg is "name=value" or a bare value; nOP
     * selects 0 for a single event, 1 for begin and 2 for end, and any other value sends nothing.
     */
    public void sendEvent(String event,int nOP){
        HashMap<String, String> argMap = new HashMap<String, String>();
        int nFind=-1;
        int nIdx=0;
        String argList="";
        String event_id;
        // Splits at the first comma; for "lvl,stage=3,hard" event_id is "lvl" and argList is
        // "stage=3,hard", and for "lvl," argList is empty, so the call takes the branch without
        // arguments.
        nFind = event.indexOf(',');
        if(nFind<0){
            event_id = event;
        }
        else{
            event_id = event.substring(0,nFind);
            argList = event.substring(nFind+1);
        }
        if(argList.length()>0)
        {
            // Takes one comma-separated piece per pass; "stage=3,hard" gives {stage=3} first and
            // then {arg1=hard}, because nIdx counts every piece, named ones included.
            while(true)
            {
                nFind = argList.indexOf(',');
                if(nFind<0){
                    if(argList.length()>0){
                        String strArg = argList;
                        int nSubFind = strArg.indexOf('=');
                        String strName="";
                        String strValue="";
                        // A piece with no '=' or with '=' at index 0 (such as "=x") gets the name
                        // "arg" plus its position and keeps the whole piece as its value.
                        if(nSubFind<=0){
                            strName = "arg"+nIdx;
                            strValue = strArg;
                        }
                        else{
                            strName = strArg.substring(0,nSubFind);
                            strValue =strArg.substring(nSubFind+1);
                        }
                        // The last piece, after the final comma; a trailing comma leaves argList
                        // empty, so nothing is added. A repeated name overwrites its earlier value
                        // in the map.
                        argMap.put(strName, strValue);
                    }
                    break;
                }
                else{
                    String strArg = argList.substring(0, nFind);
                    int nSubFind = strArg.indexOf('=');
                    String strName=null;
                    String strValue=null;
                    if(nSubFind<=0){
                        strName = "arg"+nIdx;
                        strValue = strArg;
                    }
                    else{
                        strName = strArg.substring(0,nSubFind);
                        strValue =strArg.substring(nSubFind+1);
                    }
                    argMap.put(strName, strValue);
                    // Moves past the piece just read; an empty piece, as in "a,,b", is still
                    // stored, as "arg1" with the value "".
                    argList =  argList.substring(nFind+1);
                    nIdx++;
                }
            }

            switch (nOP)
            {
                case 0:
                    UMGameAgent.onEvent(_mainActivity,event_id,argMap);
                    break;
                case 1:
                    // Begin and end of a key-value event both pass the same literal label "1",
                    // which pairs them by event_id.
                    UMGameAgent.onKVEventBegin(_mainActivity, event_id, argMap, "1");
                    break;
                case 2:
                    // The end call takes no map, so arguments parsed for nOP 2 are not sent.
                    UMGameAgent.onKVEventEnd(_mainActivity, event_id,"1");
                    break;
            }
        }
        else
        {

            switch (nOP)
            {
                case 0:
                    UMGameAgent.onEvent(_mainActivity,event_id);
                    break;
                case 1:
                    UMGameAgent.onEventBegin(_mainActivity, event_id);
                    break;
                case 2:
                    UMGameAgent.onEventEnd(_mainActivity, event_id);
                    break;
            }
        }
    }

    /**
     * Sends duration as given, without any unit conversion.
     */
    public void sendDurationEvent(String event,int duration){
        UMGameAgent.onEventDuration(_mainActivity, event, duration);
    }

    public void onPageStart(String pageName) {
    }
    public void onPageEnd(String pageName) {
    }
    /**
     * Passes money, coin and source straight to UMGameAgent.pay; the level and item methods below
     * forward their arguments the same way.
     */
    public void pay(int money,int coin , int source){
        UMGameAgent.pay(money, coin, source);
    }
    public void startLevel(String level){
        UMGameAgent.startLevel(level);
    }
    public void finishLevel(String level){
        UMGameAgent.finishLevel(level);
    }
    public void failLevel(String level){
        UMGameAgent.failLevel(level);
    }
    public void buy(String item,int number,int price){
        UMGameAgent.buy(item,number,price);
    }
    public void use(String item,int number,int price){
        UMGameAgent.use(item,number,price);
    }

}
