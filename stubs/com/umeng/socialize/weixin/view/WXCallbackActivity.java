/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The activity that receives WeChat's callback; the stand-in is a plain Activity. */
public class WXCallbackActivity extends Activity {
}
