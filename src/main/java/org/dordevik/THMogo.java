/*
 * Wraps the AdsMogo interstitial SDK as a JNIInterface plugin. onCreate stores the activity and
 * this instance in static state, sets up the SDK's default interstitial and attaches
 * adsmogoFullListener to it. The show and hide methods only post numbered messages to m_Handler;
 * its handleMessage acts on code 3 by showing the interstitial, or a toast when none exists. The
 * listener logs SDK events and, when the close button is pressed, asks the user before closing the
 * ad.
 */
package org.dordevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adapters.AdsMogoInterstitialCustomEventPlatformAdapter;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.adsmogo.util.L;

public class THMogo implements JNIInterface 
{
	/**
	 * Last instance passed through onCreate and returned by getJavaObject; it is null until
	 * onCreate runs.
	 */
	private static  THMogo _javaObject = null; 
	public static Object getJavaObject()
	{
        return _javaObject;
    }

	private String mogoID = "YOUR_ADSMOGO_APP_KEY"; 
	private Activity _mainActivity = null;
	
	@Override
	public void onCreate(Activity _activity) 
	{
		_mainActivity = _activity;
		_javaObject = this;
		
		// 设置appKey 全屏广告使用
		AdsMogoInterstitialManager.setDefaultInitAppKey(mogoID); 
		// The key and activity are set before the default interstitial is created, and the
		// listener is attached to that interstitial afterwards.
		AdsMogoInterstitialManager.setInitActivity(_mainActivity);
		AdsMogoInterstitialManager.shareInstance().initDefaultInterstitial();
		AdsMogoInterstitialManager.shareInstance().defaultInterstitial().setAdsMogoInterstitialListener(adsmogoFullListener);  
	}

	@Override
	public void onResume() 
	{
	}

	@Override
	public void onPause() 
	{
	}

	@Override
	public void onClose() 
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String getName() {
		return "Mogo";
	}

	/**
	 * Posts code 1 with the position in arg1. Like the other two request methods, it only queues a
	 * message, so it can be called from any thread and the work runs on the handler's thread.
	 */
	void showAdBar( int topOrBottom )
	{
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = topOrBottom;
		m_Handler.sendMessage(msg);
	}
	
	void hideAdBar()
	{
		Message msg = new Message();
		msg.what = 2;
		m_Handler.sendMessage(msg);
	}
	
	void showPopAd()
	{
		Message msg = new Message();
		msg.what = 3;
		m_Handler.sendMessage(msg);
	}


	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this THMogo.
	 */
	Handler m_Handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:				
				break;
			case 2:
				break;
			case 3:
				{
					// Shows the default interstitial only if the SDK reports one; otherwise a
					// short toast tells the user that it failed to initialise.
					if (AdsMogoInterstitialManager.shareInstance().containDefaultInterstitia())
					{
						AdsMogoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);
					}
					else 
					{
						Toast.makeText(_mainActivity, "全屏广告初始化失败！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	
	AdsMogoInterstitialListener adsmogoFullListener = new AdsMogoInterstitialListener() {
		// 这个方法在第一次加载全屏广告完成时候进行回调；
		@Override
		public void onInitFinish() {
		}

		// 被点击时候调用
		@Override
		public void onInterstitialClickAd(String adName) {
			L.v("AdsMOGO SDK", "=====onInterstitialClickAd=====:" + adName);

		}

		// 真正点击后调用
		@Override
		public void onInterstitialRealClickAd(String adName) {
			L.v("AdsMOGO SDK", "=====onInterstitialRealClickAd=====:" + adName);

		}

		// ADMOGO广告渲染回调
		@Override
		public View onInterstitialGetView() {
			L.v("AdsMOGO SDK", "=====onInterstitialGetView=====");
			return null;//返回自渲染广告的页面，如果返回廖空，则显示SDK内部渲染的广告。如果返回错误的广告，则导致SDK内部错误；
		}
		// 按钮关闭回调。返回值true则不进行默认处理，false，则执行默认处理。
		@Override
		public boolean onInterstitialClickCloseButton() {
			L.v("AdsMOGO SDK", "=====关闭按钮回调=====  ");
			// Replaces the default close with a yes/no dialog. Only the yes button closes the
			// interstitial, after checking that it still exists, and both buttons dismiss the
			// dialog.
			AlertDialog dialog = new AlertDialog.Builder(_mainActivity).create(); //创建AlertDialog对象  
			dialog.setMessage("是否关闭广告？");
			dialog.setButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (AdsMogoInterstitialManager.shareInstance()
									.defaultInterstitial() != null) {
								AdsMogoInterstitialManager.shareInstance()
										.defaultInterstitial()
										.closeAdsMogoInterstitial();
							}
							dialog.dismiss();
						}
					});
			dialog.setButton2("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
			return true;
		}
		// 广告定时关闭，或者手动关闭广告回调
		@Override
		public void onInterstitialCloseAd(boolean isAutomaticClosing) {
			if(isAutomaticClosing){
				L.v("AdsMOGO SDK", "=====自动关闭=====  ");
			}else if(!isAutomaticClosing){
				L.v("AdsMOGO SDK", "=====手动关闭=====  ");
			}
		}

		@Override
		public Class<? extends AdsMogoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
				AdsMogoCustomEventPlatformEnum enumIndex) {
			// Null: no custom platform adapter class is supplied for any platform.
			return null;
		}

		// 广告展示的时候回调
		@Override
		public void onShowInterstitialScreen(String adName) {
			L.v("AdsMOGO SDK", "======onShowInterstitialScreen=====");

		}

		@Override
		public boolean onInterstitialStaleDated(String adName) {
			L.v("AdsMOGO SDK", "=====onInterstitialStaleDated=====");
			return false;
		}
	};
}
