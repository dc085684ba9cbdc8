/*
 * Lifecycle contract for helpers: a name plus create, resume, pause, close and activity-result
 * hooks.
 */
package org.dordevik;

import android.app.Activity;
import android.content.Intent;

public interface JNIInterface {
	public abstract String getName();

	abstract void onCreate(Activity _activity);

	abstract void onResume();

	abstract void onPause();

	abstract void onClose();

	abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
