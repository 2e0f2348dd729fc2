/*
 * Collects an SMS verification code for the reserve phone of a bank card, then binds or rebinds
 * that card. The card comes from the hosting activity's intent. loadData sends the first code and
 * asks the appointer for any existing card. respBankCard stores that card, and its presence later
 * decides whether the next button calls bind or rebind. The appointer reports back through
 * showVerification and the resp methods, and TimeCount keeps the send button disabled for 60
 * seconds after each send.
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.fragment.appointer.BankPhoneAppointer;
import com.telvivo.salary.jump.model.BankBean;
import com.telvivo.salary.jump.model.BankCardVO;

public class BankPhoneFragment extends BaseFragment {
    /**
     * Created with this fragment so the appointer can deliver its results back to the public resp
     * methods and showVerification.
     */
    private BankPhoneAppointer appointer = new BankPhoneAppointer(this);
    /**
     * Stays null until respBankCard is called; while it is null, the next button binds a new card
     * instead of rebinding.
     */
    private BankCardVO mBankCardVO;
    private BankBean mBankBean;
    private TextView tv_phone;
    private EditText verificationEditText;
    private Button sendVerfiBtn;
    private TimeCount mTimeCount;

    public static BankPhoneFragment newInstance() {
        return new BankPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean must be present under "KEY_BEAN"; loadData and both button handlers read its
        // reservePhone and pass it on to the appointer.
        mBankBean = (BankBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_bank_phone, container, false);
        return super.onCreateView(inflater, v, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();
        verificationEditText = view.findViewById(R.id.verification);
        sendVerfiBtn = view.findViewById(R.id.send_verification);
        tv_phone = view.findViewById(R.id.tv_phone);
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verification = verificationEditText.getText().toString();
                if (registerCheckEmpty(verification)) {
                    // If the user taps next before respBankCard has arrived, this still takes the
                    // bind path.
                    if (mBankCardVO == null) {
                        appointer.user_bindBankCard(mBankBean, verification);
                    } else {
                        appointer.user_rebindBankCard(mBankCardVO.id, mBankBean, verification);
                    }
                }
            }
        });
        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mBankBean.reservePhone;
                if (registerCheckPhone(phone)) {
                    appointer.sendVerification(phone, false);
                }
            }
        });
    }

    @Override
    public void loadData() {
        String phone = mBankBean.reservePhone;
        // With no reserve phone, no code is sent automatically and the label keeps its layout
        // text; the card lookup below runs either way.
        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText("接收验证码：" + phone);
            // This automatic send passes true, while the send button passes false.
            appointer.sendVerification(phone, true);
        }
        appointer.user_getBankCard();
    }

    /**
     * Starts the resend cooldown. Each call creates and starts a new timer, cancelled in onDestroy.
     */
    public void showVerification() {
        // Example: with 60000 ms and a 1000 ms interval, a tick at 45500 ms left shows 45, and the
        // button stays unclickable until onFinish.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    //验证码非空校验
    private boolean registerCheckEmpty(String verification) {
        if (TextUtils.isEmpty(verification)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            // Focus returns to the code field so the user can type the code at once.
            verificationEditText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean registerCheckPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    public void respBankCard(BankCardVO bankCardVO) {
        mBankCardVO = bankCardVO;
    }

    public void respBindBankCard() {
        // Both bind results post the same success event and close the activity, so listeners
        // receive the same event for a bind and a rebind.
        DispatchEventBusUtils.sendMsgBindBankcardSuccess();
        showToast("已成功绑定银行卡");
        getActivity().finish();
    }

    public void respRebindBankCard() {
        DispatchEventBusUtils.sendMsgBindBankcardSuccess();
        showToast("已成功绑定银行卡");
        getActivity().finish();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendVerfiBtn.setText("重新发送");
            sendVerfiBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is switched off again on every tick, and only onFinish turns it back
            // on.
            sendVerfiBtn.setClickable(false);
            sendVerfiBtn.setText((millisUntilFinished / 1000) + "秒后重新发送");
        }
    }
}
