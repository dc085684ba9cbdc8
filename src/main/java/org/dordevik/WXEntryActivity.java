/*
 * Declares nothing of its own; all behaviour comes from WXCallbackActivity.
 */
package org.dordevik;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{ 
}
