/*
 * A text-input screen whose field starts with the "value" string extra from the launching intent.
 * OK and Cancel share one click listener. The listener posts the button index and the current text
 * to buttonHandle. The handler hands both to native code through IMEActivityCackback and then
 * closes the activity.
 */
package org.dordevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.test.sdk.activity.R;

public class IMEActivity extends Activity {
	public static final int INPUT_BUTTON_OK = 0;
	public static final int INPUT_BUTTON_CANCEL = 1;

	private Button m_btOK = null;
	private Button m_btCancel = null;
	private EditText m_etInput = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ime);
		m_btOK = findViewById(R.id.butOK);
		m_btCancel = findViewById(R.id.butCancel);
		this.setButtonEvent(m_btOK);
		this.setButtonEvent(m_btCancel);

		Intent intent = getIntent();
		String strValue = intent.getStringExtra("value");

		m_etInput = findViewById(R.id.etInput);
		m_etInput.setText(strValue);
	}

	/**
	 * arg1 carries the button index and obj carries the text. An index matching neither constant
	 * (-1) skips the native call, but the activity still finishes.
	 */
	Handler buttonHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strValue = (String) msg.obj;
			if (msg.arg1 == INPUT_BUTTON_OK)
				IMEActivityCackback(INPUT_BUTTON_OK, strValue);
			if (msg.arg1 == INPUT_BUTTON_CANCEL)
				IMEActivityCackback(INPUT_BUTTON_CANCEL, strValue);
			finish();
		}
	};

	public void setButtonEvent(Button but) {
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays -1 for any view that is neither button.
				int nIdx = -1;
				if (v == m_btOK)
					nIdx = INPUT_BUTTON_OK;
				if (v == m_btCancel)
					nIdx = INPUT_BUTTON_CANCEL;

				String strValue = m_etInput.getText().toString();

				Message msg = buttonHandle.obtainMessage();
				msg.arg1 = nIdx;
				msg.obj = strValue;
				buttonHandle.sendMessage(msg);
			}
		});
	}

	/**
	 * Implemented in native code; nResult is INPUT_BUTTON_OK or INPUT_BUTTON_CANCEL, and value is
	 * the field's text at click time.
	 */
	private static native void IMEActivityCackback(int nResult, String value);
}
