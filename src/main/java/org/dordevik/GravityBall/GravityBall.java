/*
 * Cocos2d-x activity that loads the bspatch and game native libraries when the class is first
 * loaded. It creates a JNIMain in onCreate and forwards resume, pause and activity results to it,
 * each after the superclass call.
 */
package org.dordevik.GravityBall;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.dordevik.JNIMain;

public class GravityBall extends Cocos2dxActivity
{
	static {
        System.loadLibrary("bspatch");
        System.loadLibrary("game");
	}
	
	private JNIMain jniMainObject = null;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		// jniMainObject stays null until here, so the forwarding callbacks below rely on onCreate
		// having run first.
		jniMainObject = new JNIMain();
		jniMainObject.onCreate( this );
    }
    
    @Override
    protected void onResume(){
        super.onResume();
		jniMainObject.onResume();
    }

    protected void onPause(){
        super.onPause();
		jniMainObject.onPause();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		jniMainObject.onActivityResult( requestCode, resultCode, data );
	}
}
