/*
 * Changes the cash password after a verification code. The send button requests a code for the
 * phone stored in AccountUtil's user info. The submit button checks the code and both password
 * fields, then asks appointer to change the cash password. A sent code starts a 60-second
 * TimeCount that locks the send button and shows the seconds left until it can be pressed again.
 * On success the host activity is finished and a toast is shown.
 */
package com.telvivo.salary.jump.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.ModifyCashPwdAppointer;
import com.telvivo.salary.jump.utils.AccountUtil;

public class ModifyCashPwdFragment extends BaseFragment {
    /**
     * Built with this fragment; it receives the stored phone for codes, and the code plus the new
     * password for the change.
     */
    private ModifyCashPwdAppointer appointer = new ModifyCashPwdAppointer(this);

    private LinearLayout ll_register_doing;
    private EditText verificationEditText;
    private EditText registerPwdEditText;
    private EditText registerPwdEditText2;

    private Button sendVerfiBtn;
    private TimeCount mTimeCount;

    public static ModifyCashPwdFragment newInstance() {
        return new ModifyCashPwdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish do not run against this page after it is
        // gone.
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.fragment_modify_pwd_cash, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View parentView) {
        getBaseActivity().setBackNavigationIcon();
        verificationEditText = parentView.findViewById(R.id.verification);
        sendVerfiBtn = parentView.findViewById(R.id.send_verification);
        registerPwdEditText = parentView.findViewById(R.id.register_pwd);
        registerPwdEditText2 = parentView.findViewById(R.id.register_pwd_confirm);

        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone comes from AccountUtil's stored user info, not from an input field.
                String accountStr = AccountUtil.getInstance().getUserInfo().phone;
                if (registerCheckPhone(accountStr)) {
                    appointer.sendVerification(accountStr);
                }
            }
        });

        //注册按钮
        View registerBtn = parentView.findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String verifStr = verificationEditText.getText().toString();
                String pwdStr = registerPwdEditText.getText().toString();
                // Only the code and the first password are sent; the confirm copy is compared
                // inside registerCheckEmpty.
                if (registerCheckEmpty(verifStr, pwdStr)) {
                    appointer.requestEditCashPwd(verifStr, pwdStr);
                }
            }
        });

        Views.find(parentView, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void loadData() {

    }

    public void respEditCashPwdSuccess() {
        getActivity().finish();
        getBaseActivity().showToast("密码修改成功", Toast.LENGTH_LONG);
    }

    public void respVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // 60000 ms in 1000 ms ticks.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    /**
     * Stops at the first failure, showing a toast and focusing a field. The code must be
     * non-empty. The password must be non-empty, contain no space, be exactly 6 characters and
     * equal the confirm field.
     */
    private boolean registerCheckEmpty(String verification, String password) {
        if (TextUtils.isEmpty(verification)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            verificationEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        if (password.indexOf(" ") != -1) {
            getBaseActivity().showToast("密码禁止含义空格!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        // Exact length: "123456" passes, while "12345" and "1234567" both fail here.
        if (password.length() != 6) {
            getBaseActivity().showToast("密码长度只能为6位!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        // Reads both fields again rather than using password; a mismatch focuses the confirm
        // field.
        if (!registerPwdEditText.getText().toString().equals(registerPwdEditText2.getText().toString())) {
            getBaseActivity().showToast("密码和确认密码不一致", Toast.LENGTH_LONG);
            registerPwdEditText2.requestFocus();
            return false;
        }
        return true;
    }

    private boolean registerCheckPhone(String account) {
        return true;
    }

    class TimeCount extends CountDownTimer {//计时器:时间到了执行我们的相应操作
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {//执行完成后的操作
            sendVerfiBtn.setText("重新发送");
            sendVerfiBtn.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {
            // Locked again on each tick; 5900 ms left shows "5秒".
            sendVerfiBtn.setClickable(false);
            sendVerfiBtn.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
