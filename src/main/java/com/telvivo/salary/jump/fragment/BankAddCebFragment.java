/*
 * Binds a bank account from a single form where the user enters an account number, phone and SMS
 * code. The send button asks the appointer for a code, and showVerification then starts a 60 s
 * countdown that locks the button. The next button checks the inputs, writes them into the
 * IdCardBean taken from the activity intent, and asks the appointer to bind.
 * respBindGuangDaAccount shows a toast, posts the success event and closes the activity. Nothing
 * is cached or restored between visits.
 */
package com.telvivo.salary.jump.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.event.EventBankAddFragment;
import com.telvivo.salary.jump.fragment.appointer.BankAddCebAppointer;
import com.telvivo.salary.jump.model.IdCardBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定光大银行卡
 */
public class BankAddCebFragment extends BaseFragment {

    private EditText et_card_name;
    private EditText et_phone;
    private EditText et_code;
    private TextView send_verification;

    /**
     * Built at field initialisation with this fragment, so it is available before any click
     * handler runs.
     */
    private BankAddCebAppointer appointer = new BankAddCebAppointer(this);

    /**
     * Taken from the "KEY_BEAN" intent extra in onCreate; the next button fills its accountNumber,
     * reservePhone and verificationCode.
     */
    private IdCardBean mIdCardBean;
    private TimeCount mTimeCount;

    private String mBankUrl = "https://open.cebbank.com/externalres/#/app/EarnestLogin?ChannelType=Control&Data=VXNlcklkPWtqd3hoY3kmQ2hhbm5lbElkPWtqd3hoY3kmTWFyaz0xJlJpc2VUaW1lPTIwMTkwNDI5MTQ1NTIwJlNpZ25hdHVyZT05QjIxMzkzMDYzQkVFMkMzQjU0NTMwNjI3ODJBNTA1QQ==";

    public static BankAddCebFragment newInstance() {
        return new BankAddCebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mIdCardBean = (IdCardBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_bank_add_ceb, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        et_card_name = Views.find(view, R.id.et_card_name);
        et_phone = Views.find(view, R.id.et_phone);
        et_code = Views.find(view, R.id.et_code);

        //发送验证码
        send_verification = Views.find(view, R.id.send_verification);
        send_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                appointer.sendVerification(phone);
            }
        });

        Views.find(view, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the account, then the phone, then the code, and writes each value into
                // the bean as soon as it passes. For example, an empty code still leaves
                // accountNumber and reservePhone updated on the bean.
                String accountNumber = et_card_name.getText().toString();
                String phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(accountNumber)) {
                    showToast("请输入银行账户");
                    return;
                }
                mIdCardBean.accountNumber = accountNumber;
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                mIdCardBean.reservePhone = phone;
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                mIdCardBean.verificationCode = code;
                //绑定卡号操作
                appointer.user_bindGuangDaAccount(mIdCardBean);

            }
        });

        Views.find(view, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginWebViewDefault(getContext(), mBankUrl);
            }
        });
    }

    /**
     * 显示验证码通知
     */
    public void showVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // This is a 60 s countdown with 1 s ticks, and the send button stays unclickable until
        // onFinish. Each successful send starts a new timer, cancelled when the page goes.
        mTimeCount = new TimeCount(60 * 1000, 1 * 1000);
        mTimeCount.start();
    }

    /**
     * The success event is posted before the activity finishes; the toast comes first so that it
     * stays visible while the page closes.
     */
    public void respBindGuangDaAccount() {
        showToast("成功绑定光大银行卡");
        DispatchEventBusUtils.sendMsgBindBankcardSuccess();
        getActivity().finish();
    }


    /**
     * Empty, unlike the two-step page, because this form keeps no cached bean to restore.
     */
    @Override
    public void loadData() {
    }

    /**
     * Inner class so that it can reach send_verification; each tick disables the button again and
     * shows the whole seconds left, for example 30500 ms gives "30秒后再发送".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            send_verification.setText("重新发送");
            send_verification.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            send_verification.setClickable(false);

            send_verification.setText(millisUntilFinished / 1000 + "秒后再发送");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with onCreate. Cancelling the latest timer stops it from touching
        // views after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventBankAddFragment event) {
        //关闭事件暂无处理
    }

}
