/*
 * Resets a forgotten login password by phone. The send button asks appointer for a verification
 * code for the typed phone. The confirm button checks the phone, the code and both password
 * fields, then asks appointer to reset the password. When a code is sent, showVerification starts
 * a 60-second TimeCount that locks the send button and shows the seconds left. checkSendCode
 * switches the layout to its password rows, and respUpdatePwdSuccess returns the phone and new
 * password to the calling activity and closes it.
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
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.LoginForgetPwdAppointer;

public class LoginForgetPwdFragment extends BaseFragment {
    /**
     * Built with this fragment; the send and confirm clicks hand their checked input to it.
     */
    private LoginForgetPwdAppointer appointer = new LoginForgetPwdAppointer(this);

    private EditText registerAccountEditText;
    private EditText verificationEditText;
    private EditText registerPwdEditText;
    private EditText registerPwdEditText2;

    private LinearLayout ll_phone, ll_verif, ll_psd, ll_psd2;
    private Button sendVerfiBtn, sureBtn;
    /**
     * Null until the first code is sent; onDestroy cancels it only if set.
     */
    private TimeCount mTimeCount;

    public static LoginForgetPwdFragment newInstance() {
        return new LoginForgetPwdFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to sendVerfiBtn after the page is destroyed.
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to container (false) and passed as the
        // ViewGroup argument to BaseFragment.onCreateView, whose view is returned.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.fragment_login_forgetpwd, container, false), savedInstanceState);
    }

    @Override
    public void loadData() {

        // Prefills the phone from the "phone" extra of the host activity's intent; an absent or
        // empty extra leaves the field as laid out. It uses views bound in initView, so it works
        // only after initView has run.
        Intent intent = getActivity().getIntent();
        String phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            registerAccountEditText.setText(phone);
        }
        // First label of the confirm button; checkSendCode relabels it later.
        sureBtn.setText("确认");
    }



    @Override
    protected void initView(View parentView) {
        getBaseActivity().setBackNavigationIcon();
        registerAccountEditText = parentView.findViewById(R.id.register_phone);
        verificationEditText = parentView.findViewById(R.id.verification);
        registerPwdEditText = parentView.findViewById(R.id.register_pwd);
        registerPwdEditText2 = parentView.findViewById(R.id.register_pwd_confirm);

        ll_phone = parentView.findViewById(R.id.ll_phone);
        ll_verif = parentView.findViewById(R.id.ll_verif);
        ll_psd = parentView.findViewById(R.id.ll_psd);
        ll_psd2 = parentView.findViewById(R.id.ll_psd2);

        sureBtn = parentView.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountStr = registerAccountEditText.getText().toString();
                String verifStr = verificationEditText.getText().toString();
                String pwdStr = registerPwdEditText.getText().toString();
                String pwdStr2 = registerPwdEditText2.getText().toString();
                // All four fields are read at click time, and the request goes out only when every
                // check passes; the confirm copy is not sent.
                if (registerCheckEmpty(accountStr, verifStr, pwdStr, pwdStr2)) {
                    appointer.requestForgetPwd(accountStr, verifStr, pwdStr);
                }
            }
        });
        sendVerfiBtn = parentView.findViewById(R.id.send_verification);
        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountStr = registerAccountEditText.getText().toString();
                // Only an empty phone stops the send; no format check is done.
                if (registerCheckPhone(accountStr)) {
                    appointer.sendVerification(accountStr);
                }
            }
        });

    }

    public void showVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // 60000 ms in total, ticking every 1000 ms.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    public void respUpdatePwdSuccess(String phone, String pwd) {
        getBaseActivity().showToast("密码修改成功", Toast.LENGTH_LONG);

        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", pwd);
        // The result is RESULT_OK with phone and pwd extras; LoginLoginFragment's request-code-2
        // branch reads only the phone extra.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Stops at the first failed rule, showing a toast and focusing a field. The phone must be
     * non-empty and the code non-empty. The password must be non-empty, contain no space, have at
     * least 6 characters and equal the confirm copy. A password of a single space fails the space
     * check, not the length check, because the space check comes first.
     */
    private boolean registerCheckEmpty(String account, String verification, String password, String password2) {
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
        if (!password.equals(password2)) {
            getBaseActivity().showToast("确认密码不同", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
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

    public void checkSendCode() {
        // The hidden fields keep their text, so the confirm click still sends the phone and code
        // typed earlier.
        ll_phone.setVisibility(View.GONE);
        ll_verif.setVisibility(View.GONE);
        ll_psd.setVisibility(View.VISIBLE);
        ll_psd2.setVisibility(View.VISIBLE);
        sureBtn.setText("提交");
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
            // Clickability is reset on each tick, so the button stays locked for the whole
            // countdown; 42700 ms left shows "42秒" because integer division drops the remainder.
            sendVerfiBtn.setClickable(false);
            sendVerfiBtn.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
