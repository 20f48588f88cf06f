/*
 * Loads a bundled text asset into a TextView when the page is created. The back key and leftClick
 * both close the page with the right-slide animation.
 */
package com.dalvinix.mall;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 商城服务协议展示页面
 */
public class ProtocolInfoActivity extends BaseAppCompatActivity{

	private TextView text_protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.protocol_info);
		text_protocol=(TextView)findViewById(R.id.text_protocol);
		String protocol=getFromAssets("121_protocol.txt");
		text_protocol.setText(protocol);
	}
	/**
	 * Appends a newline after every line it reads, so non-empty output ends with one. On any error
	 * the stack trace is printed and the text read so far is returned, which may be empty;
	 * try-with-resources closes both readers.
	 */
	public String getFromAssets(String fileName){
		StringBuffer buffer=new StringBuffer();
		try (InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			 BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			while((line = bufReader.readLine()) != null){
				buffer.append(line);
				buffer.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press, then still passes the event on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 返回键关闭当前页面
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	public void leftClick(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
