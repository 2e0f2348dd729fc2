/*
 * Builds a six-digit payment password panel entirely in code and collects the digits tapped on its
 * own keypad. initView runs from both constructors and fills mBoxes before any click can arrive.
 * Each clickable control gets a tag through setTagClick, and onClick branches on that tag. onClick
 * edits the mPass buffer, redraws the boxes through showPass and reports to the optional listener.
 * mPass and mBoxes are the only state, and onClick and showPass share both.
 */
package com.telvivo.salary.jump.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.salary.jump.utils.PxUtil;

/**
 * 6 位提现密码输入面板：标题栏（关闭），六个密码格，忘记密码，自带 12 键数字键盘。
 * 子控件都在代码里生成，键盘按键 tag 为 "key_0".."key_9"、"key_del"，关闭为 "close"，
 * 忘记密码为 "forget"，密码格为 "box_1".."box_6"（contentDescription 同 tag）。
 */
public class PayPassView extends LinearLayout implements View.OnClickListener {

    /**
     * This one value sets the number of boxes, the size of the box array, the input limit and the
     * completion check.
     */
    private static final int PASS_LENGTH = 6;

    /**
     * Kept so the helpers can build child views after the superclass constructor returns.
     */
    private Context mContext;
    /**
     * Holds only digit characters, between 0 and PASS_LENGTH of them.
     */
    private StringBuilder mPass = new StringBuilder();
    private TextView[] mBoxes = new TextView[PASS_LENGTH];
    /**
     * May stay null. Each callback checks it, so clicks still edit the buffer without a listener.
     */
    private OnPayClickListener mPayClickListener;

    public interface OnPayClickListener {
        //输完 6 位
        void onPassFinish(String passContent);
        //关闭
        void onPayClose();
        //忘记密码
        void onPayForget();
    }

    public PayPassView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Builds the same content as the code-only constructor; apart from passing attrs to the
     * superclass, they are not read.
     */
    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void setPayClickListener(OnPayClickListener payClickListener) {
        this.mPayClickListener = payClickListener;
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        //标题栏
        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = newText("×", 24, Color.GRAY);
        close.setLayoutParams(new LayoutParams(dp(48), dp(48)));
        setTagClick(close, "close");
        titleBar.addView(close);
        TextView title = newText("请输入支付密码", 17, Color.BLACK);
        // Width 0 with weight 1 gives the title all the width the two 48dp side views leave.
        titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Keeps the title centred against the close control on the left.
        titleBar.addView(new View(mContext), new LayoutParams(dp(48), dp(48)));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A one-pixel divider, given in raw pixels rather than dp.
        addView(newLine(), new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        //密码格
        LinearLayout boxRow = new LinearLayout(mContext);
        GradientDrawable rowBg = new GradientDrawable();
        // The stroke draws only the outer border; the lines between boxes are separate 1dp views.
        rowBg.setStroke(dp(1), Color.LTGRAY);
        boxRow.setBackground(rowBg);
        for (int i = 0; i < PASS_LENGTH; i++) {
            if (i > 0) {
                // A divider goes before every box but the first, so six boxes get five dividers.
                boxRow.addView(newLine(), new LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
            }
            mBoxes[i] = newText("", 20, Color.BLACK);
            mBoxes[i].setTag("box_" + (i + 1));
            mBoxes[i].setContentDescription("box_" + (i + 1));
            // Width 0 with weight 1 splits the row equally among the six boxes.
            boxRow.addView(mBoxes[i], new LayoutParams(0, dp(48), 1));
        }
        LayoutParams boxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        boxParams.setMargins(dp(20), dp(20), dp(20), 0);
        addView(boxRow, boxParams);

        //忘记密码
        TextView forget = newText("忘记密码", 14, Color.parseColor("#3F8CFF"));
        forget.setPadding(dp(20), dp(12), dp(20), dp(12));
        setTagClick(forget, "forget");
        LayoutParams forgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // END puts the link on the trailing side: the right in left-to-right layouts.
        forgetParams.gravity = Gravity.END;
        addView(forget, forgetParams);

        //数字键盘：1-9，空白，0，删除；按键之间留 1px 灰线
        LinearLayout keyboard = new LinearLayout(mContext);
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(Color.LTGRAY);
        // The twelve keys are read row by row as keys[row * 3 + col]; for example, row 3, column 0
        // is index 9, the blank key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "del"};
        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(mContext);
            for (int col = 0; col < 3; col++) {
                String key = keys[row * 3 + col];
                // The delete key shows a Chinese label at 16sp; digits show at 24sp.
                TextView keyView = newText("del".equals(key) ? "删除" : key, "del".equals(key) ? 16 : 24, Color.BLACK);
                // The blank key gets no white background, tag or listener, so it shows the grey
                // keyboard colour and ignores taps.
                if (key.length() > 0) {
                    keyView.setBackgroundColor(Color.WHITE);
                    // Gives tags such as "key_7" or "key_del", which onClick reads.
                    setTagClick(keyView, "key_" + key);
                }
                LayoutParams keyParams = new LayoutParams(0, dp(54), 1);
                // One-pixel margins on the left (except the first column) and top let the grey
                // keyboard background show through as grid lines.
                keyParams.setMargins(col == 0 ? 0 : 1, 1, 0, 0);
                keyRow.addView(keyView, keyParams);
            }
            keyboard.addView(keyRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        // Only views set up by setTagClick have this listener, so the tag is always a String.
        String tag = (String) view.getTag();
        if ("close".equals(tag)) {
            if (mPayClickListener != null) {
                mPayClickListener.onPayClose();
            }
        } else if ("forget".equals(tag)) {
            if (mPayClickListener != null) {
                mPayClickListener.onPayForget();
            }
        } else if ("key_del".equals(tag)) {
            // Delete on an empty buffer does nothing and skips the redraw.
            if (mPass.length() > 0) {
                mPass.deleteCharAt(mPass.length() - 1);
                showPass();
            }
        } else if (mPass.length() < PASS_LENGTH) {
            // Digits after the sixth are ignored until one is deleted; the password is handed over
            // once, when the sixth digit arrives.
            mPass.append(tag.substring("key_".length()));
            // By this point the digit has been cut from the tag, for example "key_7" gives "7",
            // and this call redraws every box.
            showPass();
            // The check is for exactly PASS_LENGTH, so it fires only on the digit that fills the
            // buffer. The buffer is not cleared here.
            if (mPass.length() == PASS_LENGTH && mPayClickListener != null) {
                mPayClickListener.onPassFinish(mPass.toString());
            }
        }
    }

    /**
     * Shows a dot in each box that holds a digit; the digits themselves are never shown.
     */
    private void showPass() {
        // Every box is rewritten, so a delete also empties the box just vacated. For example, with
        // three digits, boxes 1 to 3 show dots and boxes 4 to 6 are blank.
        for (int i = 0; i < PASS_LENGTH; i++) {
            mBoxes[i].setText(i < mPass.length() ? "●" : "");
        }
    }

    private void setTagClick(View view, String tag) {
        view.setTag(tag);
        // The description mirrors the tag, so each control can be found by the same name it is
        // dispatched by.
        view.setContentDescription(tag);
        view.setOnClickListener(this);
    }

    private TextView newText(String text, int sp, int color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // Sizes are in sp, so text follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private View newLine() {
        View line = new View(mContext);
        // Same grey as the keyboard background, so dividers and key gaps match.
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    private int dp(float dp) {
        // Converts through the screen density with rounding; for example, at density 3, dp(48)
        // gives 144 pixels.
        return PxUtil.dip2px(mContext, dp);
    }
}
