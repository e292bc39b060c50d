/*
 * Shows a comment-input popup anchored to the bottom of an Activity and passes the trimmed text to
 * a registered callback. showPopup queues message 0, which runs initPublishWin 30 ms later, and at
 * once posts a soft-keyboard toggle, so the keyboard request runs before the popup is built.
 * initPublishWin inflates and wires the views only when no popup exists. On every show it dims the
 * host window to 0.7 alpha and refills the text and hint set through setEdtTexts and setHintText.
 * Each dismiss, whether from Cancel, Publish or Back, restores alpha to 1 and hides the keyboard
 * through the dismiss listener.
 */
package com.rennenex.car.ui.popupwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.ui.home.util.IsNightFont;

/**
 * 回复评论对话框   PublishPopWin
 */
public class PublishPopWin {
    /**
     * Anchor for showAtLocation and source of the window token used to hide the keyboard; its
     * context also supplies the input method service.
     */
    private final View parent;
    /**
     * Must be an Activity, because it is cast to Activity to change the window alpha on show and
     * on dismiss.
     */
    private Context mContext;
    private EditText edt_comment;
    /**
     * Applied only when non-empty, so a null or empty value keeps the hint from the layout or from
     * an earlier show.
     */
    private String hintText;
    /**
     * Text put into the input on each show; set it through setEdtTexts before showPopup.
     */
    private String old;

    /**
     * Receives the trimmed comment when Publish is tapped; set it before the popup can be used,
     * since the click handler calls it directly.
     */
    private OnPublishCallback callback;

    public interface OnPublishCallback {
        void publish(String content);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * build and the keyboard toggle run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initPublishWin();
                    break;

            }
        }

    };
    private TextView tv_cancel;
    private TextView pinlun;
    private TextView tv_publish;
    /**
     * Null until the first show and again after closePopup, so the next show after a close
     * inflates fresh views and listeners.
     */
    private PopupWindow popupWin;
    private InputMethodManager inputManager;
    private TextView tv_input_num;
    private LinearLayout ll_publish;


    public PublishPopWin(Context mContext, View parent) {
        super();

        this.mContext = mContext;
        this.parent = parent;


        inputManager = (InputMethodManager) parent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showPopup() {
        // The build waits 30 ms while the keyboard toggle below is posted with no delay, so on
        // this handler the toggle always runs first.
        handler.sendEmptyMessageDelayed(0, 30);

        popupInputMethodWindow();
    }

    public void closePopup() {
        if (popupWin != null && popupWin.isShowing()) {

            popupWin.dismiss();
            popupWin = null;
        }
    }


    private void popupInputMethodWindow() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // toggleSoftInput flips the current keyboard state rather than forcing it on, so
                // it shows the keyboard only if the keyboard was hidden.
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    @SuppressWarnings("deprecation")
    private void initPublishWin() {

        // Views and listeners are set up only once per popup instance; a popup that still exists
        // is reused with its current views.
        if (popupWin == null) {
            View popView = View.inflate(mContext, R.layout.popup_pinlun, null);
            // The final true makes the window focusable, which the EditText needs to receive
            // keyboard input.
            popupWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);

            popupWin.setAnimationStyle(R.style.dialog_style);
            popupWin.setFocusable(true);
            popupWin.setOutsideTouchable(false);
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            popupWin.setBackgroundDrawable(new BitmapDrawable());
            // ADJUST_RESIZE resizes the popup's window when the keyboard appears, so the input
            // area stays above it.
            popupWin
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ll_publish = (LinearLayout) popView.findViewById(R.id.ll_publish);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
            pinlun = (TextView) popView.findViewById(R.id.pinlun);
            tv_publish = (TextView) popView.findViewById(R.id.tv_publish);
            edt_comment = (EditText) popView.findViewById(R.id.edt_comment);
            tv_input_num = (TextView) popView.findViewById(R.id.tv_input_num);


            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePopup();

                }
            });

            tv_publish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String  comment = edt_comment.getText().toString().trim();
                    // An empty input is still passed on, as an empty string after trim; the popup
                    // closes only after the callback returns.
                    callback.publish(comment);

                    closePopup();
                }
            });

            edt_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates the counter after every edit; for example, five typed characters
                    // show 5/200.
                    tv_input_num.setText(s.length() + "/200");
                }
            });
            popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Posted so the alpha reset and keyboard hide run in a later pass of the
                    // handler's looper, after the dismiss callback returns.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            WindowManager.LayoutParams params = ((Activity) mContext)
                                    .getWindow().getAttributes();
                            params.alpha = 1f;
                            ((Activity) mContext).getWindow().setAttributes(
                                    params);

                            // Hides the keyboard that showPopup toggled on, using the parent
                            // view's window token.
                            inputManager.hideSoftInputFromWindow(
                                    parent.getWindowToken(), 0);
                        }
                    }, 0);
                }
            });
            // The night-mode check runs only while views are being built, so a reused popup keeps
            // its colours until closePopup forces a rebuild.
            if (IsNightFont.GetIsNight()) {
                ll_publish.setBackgroundColor(mContext.getResources().getColor(R.color.bg_fead_night));
                edt_comment.setBackgroundColor(mContext.getResources().getColor(R.color.bg_item_night));
                edt_comment.setHintTextColor(mContext.getResources().getColor(R.color.four_text_night));
                edt_comment.setTextColor(mContext.getResources().getColor(R.color.second_text_night));
                tv_cancel.setTextColor(mContext.getResources().getColor(R.color.main_red_night));
                tv_publish.setTextColor(mContext.getResources().getColor(R.color.comment_night));
                tv_input_num.setTextColor(mContext.getResources().getColor(R.color.third_text_night));
                pinlun.setTextColor(mContext.getResources().getColor(R.color.first_text_night));
            } else {
                ll_publish.setBackgroundColor(mContext.getResources().getColor(R.color.bg_fead));
                edt_comment.setBackgroundColor(mContext.getResources().getColor(R.color.bg_item));
                edt_comment.setHintTextColor(mContext.getResources().getColor(R.color.four_text));
                edt_comment.setTextColor(mContext.getResources().getColor(R.color.second_text));
                tv_cancel.setTextColor(mContext.getResources().getColor(R.color.main_red));
                tv_publish.setTextColor(mContext.getResources().getColor(R.color.comment));
                tv_input_num.setTextColor(mContext.getResources().getColor(R.color.third_text));
                pinlun.setTextColor(mContext.getResources().getColor(R.color.first_text));
            }
        }
        // Dims the host Activity on every show; the dismiss listener sets alpha back to 1.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
                .getAttributes();

        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);

        // Runs on every show, so a draft left in a reused popup is replaced by the preset text.
        edt_comment.setText(old);
        if (!TextUtils.isEmpty(hintText)) {
            edt_comment.setHint(hintText);
        }
        // Shown at the bottom edge of the parent's window with no offset.
        popupWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void replyComment() {


    }

    public void setOnPublishCallback(OnPublishCallback callback) {
        this.callback = callback;
    }

    public void setHintText(String string) {
        this.hintText = string;

    }

    public void setEdtTexts(String string) {
        this.old = string;

    }


}
