/*
 * Turns a TextView into a resend countdown: the caller builds it with a total and an interval in
 * milliseconds and calls start(). Each onTick then locks the view and shows the seconds left, the
 * first two characters in red on the pressed background, and onFinish restores the text, color,
 * background and clickability.
 */
package com.rennenex.car.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.rennenex.car.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;//要操作的控件
    private Context context;

    /**
     * @param textView          使用倒计时的view
     * @param millisInFuture    倒计时总时间
     * @param countDownInterval 倒计时的间隔
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);//设置不可点击

        // Integer division truncates, so 59400 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");//设置倒计时时间

        //设置按钮为灰色，这时是不能点击的
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_press);
        mTextView.setTextColor(context.getResources().getColor(R.color.register_text_sms));
        // The plain text just set is read back so the red span can be laid over it.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        //前两个字符（剩余秒数）标红
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setTextColor(context.getResources().getColor(R.color.register_text_blue));
        mTextView.setClickable(true);//重新获得点击
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_normal);  //还原背景色
    }
}
