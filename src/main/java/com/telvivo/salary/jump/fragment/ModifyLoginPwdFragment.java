/*
 * Lets the logged-in user change the login password after confirming a verification code sent to
 * the phone number in the cached user info. The send button calls appointer.sendVerification, and
 * respVerification then starts a 60 second TimeCount that keeps the button disabled and shows the
 * seconds left. The submit button runs registerCheckEmpty and only then calls
 * appointer.requestEditLoginPwd. respEditLoginPwdSuccess starts a logout through the appointer,
 * and respLogoutSuccess broadcasts the logout, clears the cached account and replaces the host
 * activity with NavigationActivity.
 */
package com.telvivo.salary.jump.fragment;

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
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.fragment.appointer.ModifyLoginPwdAppointer;
import com.telvivo.salary.jump.utils.AccountUtil;

public class ModifyLoginPwdFragment extends BaseFragment {

    /**
     * Built with this fragment when the fragment is constructed, so it exists before initView
     * wires the buttons that call it.
     */
    private ModifyLoginPwdAppointer appointer = new ModifyLoginPwdAppointer(this);

    public static ModifyLoginPwdFragment newInstance() {
        return new ModifyLoginPwdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null until a code has been sent; cancelling it here stops onTick and
        // onFinish from touching sendVerfiBtn after the fragment is destroyed.
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_modify_pwd, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();

        verificationEditText = view.findViewById(R.id.verification);
        sendVerfiBtn = view.findViewById(R.id.send_verification);

        registerPwdEditText = view.findViewById(R.id.register_pwd);
        registerPwdEditText2 = view.findViewById(R.id.register_pwd_confirm);

        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes to the phone stored in the cached user info, not to a number typed
                // on this screen.
                String tel = AccountUtil.getInstance().getUserInfo().phone;
                if (!registerCheckPhone(tel)) return;
                appointer.sendVerification(tel);
            }
        });
        view.findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verification = verificationEditText.getText().toString();
                String pwd = registerPwdEditText.getText().toString();
                // Only the first password field is read here; the confirmation field is compared
                // inside registerCheckEmpty.
                if (!registerCheckEmpty(verification, pwd)) return;
                appointer.requestEditLoginPwd(verification, pwd);
            }
        });
        Views.find(view, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void respLogoutSuccess() {
        // The logout is broadcast and the cache cleared before NavigationActivity starts;
        // finishing the host activity keeps Back from returning to this screen.
        DispatchEventBusUtils.sendMsgLogout();
        AccountUtil.getInstance().clearUserCache();
        startActivity(new Intent(getContext(), NavigationActivity.class));
        getActivity().finish();
    }

    public void respEditLoginPwdSuccess() {
        // The toast appears right away, while the logout outcome is handled separately in
        // respLogoutSuccess.
        appointer.user_logout();
        getBaseActivity().showToast("密码修改成功", Toast.LENGTH_LONG);
    }

    @Override
    public void loadData() {

    }

    private EditText verificationEditText;
    private Button sendVerfiBtn;
    /**
     * Null until the first code is sent, and each respVerification call assigns a new timer.
     */
    private TimeCount mTimeCount;

    private EditText registerPwdEditText, registerPwdEditText2;


    /**
     * Checks run in order and stop at the first failure, which decides the message and the field
     * that gets focus.
     */
    private boolean registerCheckEmpty(String verificationCode, String password) {
        if (TextUtils.isEmpty(verificationCode)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            verificationEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        // Rejects a space anywhere in the password, leading and trailing ones included.
        if (password.indexOf(" ") != -1) {//包含
            getBaseActivity().showToast("密码禁止含义空格!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        // The check counts characters, so "12345" (5) fails and "123456" (6) passes.
        if (password.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        // Both fields are read again here instead of using the password argument, and focus moves
        // to the confirmation field.
        if (!registerPwdEditText.getText().toString().equals(registerPwdEditText2.getText().toString())) {
            getBaseActivity().showToast("密码和确认密码不一致", Toast.LENGTH_LONG);
            registerPwdEditText2.requestFocus();
            return false;
        }

        return true;
    }

    public void respVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about one
        // minute.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    private boolean registerCheckPhone(String phone) {

        return true;
    }

    /**
     * An inner class, so it can reach sendVerfiBtn. Every tick disables the button and the finish
     * re-enables it.
     */
    class TimeCount extends CountDownTimer {
        // millisInFuture总计时长   countDownInterval 间隔时间

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 millisInFuture 毫秒 countDownInterval 毫秒
        }

        @Override
        public void onFinish() {//计时完毕时触发
            sendVerfiBtn.setText("重新发送");
            sendVerfiBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            sendVerfiBtn.setClickable(false);
            // Integer division drops the remainder, so 59998 ms shows 59 and 1500 ms shows 1.
            sendVerfiBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
