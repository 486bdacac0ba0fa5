/*
 * Builds a dialog that cannot be cancelled. Its layout, theme and views are looked up by name at
 * runtime. The message text gets two red clickable spans that open the agreement and privacy URLs
 * through ACTION_VIEW. Disagree dismisses the dialog and calls ExitGame. Agree dismisses it,
 * stores "isagree" in the preferences file named after the package, then calls Agree. The activity
 * and both URLs are kept in static fields that the span handlers read at click time, so they see
 * whatever the most recently built dialog stored.
 */
package com.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyDialog extends Dialog
{	
	//Button
    Button dia_btn_disagree;
    Button dia_btn_agree;

    /**
     * Static and overwritten by each constructor call; span clicks use it for toasts and for
     * starting the browser.
     */
    static Activity mActivity;
    //TextView
    public TextView dia_tv_title;
    public TextView dia_tv_message;
    //协议地址
    static String agreement_url;
    /**
     * Static so the spans created in static formatMessage can read the URL when clicked.
     */
    static String privacy_url;
    
    public PrivacyDialog(final Activity mcontext,String agreement,String privacy,final PrivacyCallback callback) {
        // The theme is resolved by name; if no such style exists the id is 0 and Dialog falls back
        // to its default dialog theme.
        super(mcontext, Utils.getStyleId(mcontext, "privacy_style"));
        mActivity = mcontext;
        //协议地址
        agreement_url = agreement;
        privacy_url = privacy;
        Log.i("tag", "agreement_url = "+agreement_url);
        Log.i("tag", "privacy_url = "+privacy_url);
        
        // Must precede setContentView, like the window feature request in the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载布局文件
        setContentView(mcontext.getResources().getIdentifier("privacy_show", "layout", mcontext.getPackageName()));
        //点击外部不可dismiss
        this.setCanceledOnTouchOutside(false);
        // With this, Back does not dismiss the dialog either, so only the two buttons close it.
        this.setCancelable(false);
        //获取id
        dia_btn_disagree = findViewById(Utils.getViewId(mcontext,"pri_disagree"));
        dia_btn_agree = findViewById(Utils.getViewId(mcontext,"pri_agree"));
        dia_tv_title = findViewById(Utils.getViewId(mcontext,"pri_title"));
        dia_tv_message = findViewById(Utils.getViewId(mcontext,"pri_message"));
        dia_tv_title.setText("服务协议和隐私政策");
        
        String agreementText = "用户协议";
        String privacyText = "隐私政策";
        String message = "为了保护您的隐私和使用安全，请您务必点击后方超链接仔细阅读我们的用户协议和隐私政策，在确定充分了解并同意后再开始游戏。\n注意：不同意将退出游戏。";
       
        // Each label is linked at its first occurrence; both occur in the message, so neither
        // index is -1 and each span covers index to index plus 4 characters.
        int agreementIndex = message.indexOf(agreementText);
        int privacyIndex = message.indexOf(privacyText);
        SpannableString spannableString = PrivacyDialog.formatMessage(mcontext,message,new int[]{agreementIndex, privacyIndex}, new int[]{agreementText.length(),privacyText.length()});
        
        dia_tv_message.setText(spannableString);
        // Without a movement method, ClickableSpan never receives taps.
        dia_tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        dia_btn_disagree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Dismissing first matters because ExitGame kills the process.
				dismiss();
				callback.ExitGame();
			}
		});

        dia_btn_agree.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				dismiss();
				// commit writes synchronously, so the flag is stored before Agree starts the main
				// screen.
				Utils.putSPstring(mcontext, mcontext.getPackageName(), "isagree", "true");
				callback.Agree();
			}
		});
    }
   
    /**
	 * 改变字体颜色  并设置超链接或者添加点击事件
	 *
	 * @param msg   要操作的文本
	 * @param start 要操作的前半段文本的位置 数组
	 * @return 返回改变好的文本
	 */
	public static SpannableString formatMessage(final Context context, String msg, int[] start, int[] length) {
		// Empty text, or a first start past the end, returns the text with no spans.
		if (TextUtils.isEmpty(msg) || start[0] >= msg.length()) {
			return new SpannableString(msg);
		}
		//第1部分：操作指定的文本
		SpannableString spannableString = new SpannableString(msg);
		//设置指定要操作的文本
		int a0 = start[0] + length[0];
		// For example, start 10 and length 4 give an end of 14 when the text is at least 14
		// characters long.
		if (a0 > msg.length()) {
			a0 = msg.length() - 1;
		}
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if(agreement_url != null && !agreement_url.equals(""))
				{
					web_load(mActivity, agreement_url);
				}else
				{
					Toast.makeText(mActivity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				//设置链接文字的颜色
				ds.setColor(Color.RED);
				//清除阴影
				ds.clearShadowLayer();
			}

		}, start[0], a0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		int a1 = start[1] + length[1];
		if (a1 > msg.length()) {
			a1 = msg.length() - 1;
		}
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if(privacy_url != null && !privacy_url.equals(""))
				{
					web_load(mActivity, privacy_url);
				}else
				{
					Toast.makeText(mActivity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				//设置链接文字的颜色
				ds.setColor(Color.RED);
				//清除阴影
				ds.clearShadowLayer();
			}
		}, start[1], a1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	//网页加载
	public static void web_load(Activity mcontext, String web_url)
	{
		Uri uri = Uri.parse(web_url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		mcontext.startActivity(intent);
	}
	
    /**
     * Both methods are called only from the dialog's buttons, after the dialog is dismissed.
     */
    public interface PrivacyCallback {
    	void Agree();
    	void ExitGame();
    }
}
