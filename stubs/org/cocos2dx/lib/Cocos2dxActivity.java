/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project):
 * a plain Activity, so that GravityBall runs as the host's activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
