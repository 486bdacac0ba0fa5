/*
 * Shows a blank white screen and decides whether the privacy dialog is needed, based only on
 * whether the "isagree" key exists in the preferences file named after the package. If the key is
 * absent, a PrivacyDialog is shown; its Agree callback continues to the main screen and ExitGame
 * ends the process. If the key is present, the app continues straight away. goMain waits one
 * second, starts the activity whose action equals the package name, then finishes this one.
 */
package com.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class PrivacyActivity extends Activity{

    //用户协议地址
    static String agreement = "https://www.baidu.com";
    //隐私政策地址
    static String privacy = "https://www.qq.com";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, or Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout linearLayout = new LinearLayout(PrivacyActivity.this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setLayoutParams(layoutParams);
		this.setContentView(linearLayout);
		//显示隐私提示
		showDialog();		
	}
	private void showDialog()
	{
		// Only the key's presence counts, not its value; the dialog's agree button writes it, so
		// later launches skip the dialog.
		boolean b = Utils.contains(PrivacyActivity.this,getPackageName(),"isagree");
		Log.e("pgame", "isagree = "+b);
		if(!b) {
			
			 // The dialog cannot be cancelled, so one of these two callbacks is the only way out
			 // of this screen.
			 PrivacyDialog mDialog = new PrivacyDialog(this,agreement, privacy,new PrivacyDialog.PrivacyCallback() {
					@Override
					public void Agree() {
						Log.e("pgame", "Agree");
						goMain();
					}
					
					@Override
					public void ExitGame() {
						Log.e("pgame", "ExitGame");
						android.os.Process.killProcess(android.os.Process.myPid());
						finish();
						System.exit(0);
					}
				});
				mDialog.show();
		}else {
			goMain();
		}
	}
	
	private void goMain()
	{
		// The Handler is created on the UI thread, so run executes there after 1000 ms.
		new Handler().postDelayed(new Runnable() 
		{
			public void run()
			{
				Intent intent = new Intent();
				// The target activity needs an intent filter with this action and the default
				// category, or startActivity throws ActivityNotFoundException.
				intent.setAction(getPackageName());//以包名作为action启动主界面
				startActivity(intent);
				// Finishing keeps this screen off the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		}, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public Resources getResources() {//还原字体的大小
		Resources res = super.getResources();
		// setToDefaults sets fontScale to 1.0, so scaled text ignores the user's system font size;
		// this is reapplied on every call.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	} 
}
