/*
 * Registers a new account by phone. The send button asks appointer for a verification code for the
 * typed phone. The register button checks the phone, the code and both password fields, then asks
 * appointer to register. respVerification starts a 60-second TimeCount that locks the send button
 * and shows the seconds left, and onDestroy cancels it. respRegisterPhoneSuccess returns phone,
 * password and token to the calling activity with RESULT_OK and closes the page, while a protocol
 * link opens the user agreement in a web page.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.LoginRegisterAppointer;

public class LoginRegisterFragment extends BaseFragment {
    /**
     * Created with this fragment; the click handlers pass checked input to its sendVerification
     * and requestRegister.
     */
    private LoginRegisterAppointer appointer = new LoginRegisterAppointer(this);

    private LinearLayout ll_register_doing;
    private EditText registerAccountEditText;
    private EditText verificationEditText;
    private EditText registerPwdEditText;
    private EditText registerPwdEditText2;

    private Button sendVerfiBtn;
    /**
     * Null until the first code is sent.
     */
    private TimeCount mTimeCount;

    public static LoginRegisterFragment newInstance() {
        return new LoginRegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching sendVerfiBtn after the page is
        // destroyed.
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.fragment_login_register, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View parentView) {
        getBaseActivity().setBackNavigationIcon();
        registerAccountEditText = parentView.findViewById(R.id.register_phone);
        verificationEditText = parentView.findViewById(R.id.verification);
        sendVerfiBtn = parentView.findViewById(R.id.send_verification);
        registerPwdEditText = parentView.findViewById(R.id.register_pwd);
        registerPwdEditText2 = parentView.findViewById(R.id.register_pwd_confirm);

        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountStr = registerAccountEditText.getText().toString();
                // Only an empty phone blocks the send.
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
                String accountStr = registerAccountEditText.getText().toString();
                String verifStr = verificationEditText.getText().toString();
                String pwdStr = registerPwdEditText.getText().toString();
                // The confirm password is not passed in; registerCheckEmpty reads it from its
                // field.
                if (registerCheckEmpty(accountStr, verifStr, pwdStr)) {
                    appointer.requestRegister(accountStr, verifStr, pwdStr);
                }
            }
        });

        Views.find(parentView, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement through AppPageDispatch with a page title and a fixed web
                // address.
                AppPageDispatch.beginUrlWebviewActivity(getBaseActivity(), "用户协议", "https://app.company.example/docs/user_agreement.html");
            }
        });
    }

    @Override
    public void loadData() {

    }

    public void respRegisterPhoneSuccess(String phone, String pwd, String token) {
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", pwd);
        // These three keys are what LoginLoginFragment reads for request code 1, where the token
        // is used to log in at once.
        intent.putExtra("token", token);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void respVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // 60000 ms in 1000 ms ticks; each successful send starts a new timer.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    /**
     * Checks stop at the first failure, which shows a toast and focuses that field. Password
     * rules: non-empty, no space character, at least 6 characters ("abc123" passes, "abc12"
     * fails), and the same text typed again in the confirm field.
     */
    private boolean registerCheckEmpty(String account, String verification, String password) {
        if (!registerCheckPhone(account)) {
            return false;
        }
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
        // Runs before the length check, so a password like "ab cdefg" is rejected for its space
        // even though it is long enough.
        if (password.indexOf(" ") != -1) {
            getBaseActivity().showToast("密码禁止含义空格!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        if (password.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        // Compared with the confirm field's current text; a mismatch focuses the confirm field.
        if (!password.equals(registerPwdEditText2.getText().toString())) {
            getBaseActivity().showToast("密码和确认密码不一致", Toast.LENGTH_LONG);
            registerPwdEditText2.requestFocus();
            return false;
        }
        return true;
    }

    private boolean registerCheckPhone(String account) {
        if (TextUtils.isEmpty(account)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            registerAccountEditText.requestFocus();
            return false;
        }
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
            // Locked again on every tick; 30500 ms left shows "30秒" because integer division drops
            // the remainder.
            sendVerfiBtn.setClickable(false);
            sendVerfiBtn.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
