/*
 * Runs a two-step flow that links a salary account at the bank for the identity data in an
 * IdCardBean. Step one collects a phone number and SMS code. Step two shows whether the bank
 * already holds an account and then either binds it or sends the user to the bank's web page to
 * open one. The appointer, built with this fragment, sends the requests, while the public show and
 * resp methods take the results and switch views or dialogs. The bean comes from the activity
 * intent, is cached on pause until binding succeeds, and loadData reloads it so step two can be
 * restored after the user returns from the browser.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.dialog.SafetyAuthDialog;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.event.EventBankAddFragment;
import com.telvivo.salary.jump.fragment.appointer.BankAddCeb2Appointer;
import com.telvivo.salary.jump.model.BankHtmlAccountVO;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.utils.SavedInstanceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定光大银行卡
 */
public class BankAddCeb2Fragment extends BaseFragment {

    /**
     * Containers for the two steps, used so that one is visible at a time: initView hides step
     * two, and loadData and respSubmitBankFactorInfo swap them.
     */
    private FrameLayout fl_step_one;
    private FrameLayout fl_step_two;
    private EditText et_phone;
    private EditText et_code;
    private TextView send_verification;
    private TextView tv_bank_info;
    private TextView tv_bank_submit;

    /**
     * Built at field initialisation with this fragment, so it already exists before onCreate or
     * any click.
     */
    private BankAddCeb2Appointer appointer = new BankAddCeb2Appointer(this);

    /**
     * Set from the "KEY_BEAN" intent extra, then replaced by the cached copy in loadData when one
     * exists; while it is null, onResume skips its account query.
     */
    private IdCardBean mIdCardBean;
    /**
     * Becomes true only after a successful bind, and it is never reset on this instance.
     */
    private boolean mBound;
    private TimeCount mTimeCount;

    /**
     * Fixed page opened by the protocol link; it does not depend on the user's data.
     */
    private String mBankUrl = "https://open.cebbank.com/externalres/#/app/EarnestLogin?ChannelType=Control&Data=VXNlcklkPWtqd3hoY3kmQ2hhbm5lbElkPWtqd3hoY3kmTWFyaz0xJlJpc2VUaW1lPTIwMTkwNDI5MTQ1NTIwJlNpZ25hdHVyZT05QjIxMzkzMDYzQkVFMkMzQjU0NTMwNjI3ODJBNTA1QQ==";

    public static BankAddCeb2Fragment newInstance() {
        return new BankAddCeb2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mIdCardBean = (IdCardBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测状态身份证状态
        fl_step_one.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIdCardBean == null) {
                    return;
                }
                if (fl_step_two.getVisibility() == View.GONE) {
                    return;
                }
                appointer.user_queryElectricAccount(mIdCardBean);
            }
        }, 1500);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_bank_add_ceb2, container, false);
        // The inflated layout is handed to the base class as its container argument instead of
        // being returned directly.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        fl_step_one = Views.find(view, R.id.fl_step_one);
        fl_step_two = Views.find(view, R.id.fl_step_two);
        // Step two starts hidden, and onResume's query keys off this visibility, so showing it
        // here would trigger a status query on every resume.
        fl_step_two.setVisibility(View.GONE);

        tv_bank_info = Views.find(view, R.id.tv_bank_info);
        tv_bank_submit = Views.find(view, R.id.tv_bank_submit);

        et_phone = Views.find(view, R.id.et_phone);
        et_code = Views.find(view, R.id.et_code);

        //发送验证码
        send_verification = Views.find(view, R.id.send_verification);
        // Only emptiness of the phone is checked; the countdown starts in showVerification, not
        // here.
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

        // Checks the phone first and then the code, stopping at the first empty one; the values go
        // to the appointer as arguments and are not written into the bean.
        Views.find(view, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                appointer.user_submitBankFactorInfo(mIdCardBean, phone, code);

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
     * Title and button labels are set in the show listener because the dialog's views exist only
     * once it is shown; only ok_btn opens htmlUrl, and this listener does nothing for any other
     * button.
     */
    public void showBankAlertDialog(final String htmlUrl) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog mDialog = (Dialog) dialog;
                TextView title = Views.find(mDialog, R.id.tv_title);
                title.setText("开户银行会跳出当前APP链接到系统第三方浏览器，请勿关闭此界面！\n\n" +
                        "操作提示：在系统第三方浏览器完成开户光大银行卡后，请手动关闭浏览器或者通过任务管理器回到APP，当前APP将自动识别您所开户的账号。");

                Button ok_btn = Views.find(mDialog, R.id.ok_btn);
                ok_btn.setText("继续开户");
                Button cancel_btn = Views.find(mDialog, R.id.cancel_btn);
                cancel_btn.setText("取消");
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                if (R.id.ok_btn == view.getId()) {
                    //跳转到银行
                    AppPageDispatch.beginWebViewDefault(getBaseActivity(), htmlUrl);
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the bean on every pause lets a later loadData restore step two after the user has
        // left for the bank's page in the browser. Once bound, the cleared cache stays cleared.
        if (mIdCardBean != null && !mBound) {
            SavedInstanceUtils.saveIdCardBean(getBaseActivity(), mIdCardBean);
        }
    }

    @Override
    public void loadData() {
        //先从缓存中读取信息
        IdCardBean idCardBean = SavedInstanceUtils.getIdCardBean(getBaseActivity());
        if (idCardBean != null) {
            mIdCardBean = idCardBean;
            // Step two is restored only when the cached bean has a non-empty reservePhone; a
            // cached bean without one still replaces mIdCardBean but leaves step one showing.
            if (!TextUtils.isEmpty(idCardBean.reservePhone)) {
                //检测状态身份证状态
                appointer.user_queryElectricAccount(mIdCardBean);
                fl_step_one.setVisibility(View.GONE);
                fl_step_two.setVisibility(View.VISIBLE);
            }
        }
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
     * 绑定电子账户的结果
     */
    public void respBindElectricAccount(boolean isSuccess, String msg) {
        // The cache is cleared and mBound is set before the dialog appears, so the onPause that
        // follows cannot write the bean back into the cache.
        if (isSuccess) {
            SavedInstanceUtils.clearIdCardBean(getBaseActivity());
            mBound = true;
            showSafetyAuthDialog(true, "实名认证成功");
        } else {
            showSafetyAuthDialog(false, msg);
        }
    }

    /**
     * Reached from the result dialog's back button after a successful bind; it posts the success
     * event before finishing the host activity.
     */
    public void respBindGuangDaAccount() {
        DispatchEventBusUtils.sendMsgBindBankcardSuccess();
        getActivity().finish();
    }

    /**
     * Always switches to step two. Only isOpen == 1 counts as an existing account; 0 or any other
     * value takes the account-opening branch.
     */
    public void respSubmitBankFactorInfo(final BankHtmlAccountVO result) {
        fl_step_one.setVisibility(View.GONE);
        fl_step_two.setVisibility(View.VISIBLE);
        if (result.isOpen == 1) {
            showBankView(true, result);
        } else {
            showBankView(false, result);
        }
    }

    /**
     * Each call replaces the submit button's listener, so the most recent result decides what a
     * click does. In the found branch, the account is copied into the bean just before the bind
     * request.
     */
    public void showBankView(boolean isOpen, final BankHtmlAccountVO result) {
        if (isOpen) {
            tv_bank_info.setSelected(true);
            tv_bank_info.setText("查询到您在光大银行的账号\n" + result.electricAccount);
            tv_bank_submit.setText("同意将该账号作为薪资收款账号");
            tv_bank_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行绑卡处理
                    mIdCardBean.electricAccount = result.electricAccount;
                    appointer.user_bindElectricAccount(mIdCardBean);
                }
            });
        } else {
            tv_bank_info.setSelected(true);
            tv_bank_info.setText("经查询，您尚未在光大银行开立\n薪资收款账号");
            tv_bank_submit.setText("去开户");
            tv_bank_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBankAlertDialog(result.htmlContent);
                }
            });
        }
    }


    /**
     * Inner class so that it can reach send_verification; onTick uses integer division, so 59400
     * ms remaining shows "59秒后再发送".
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
            // Set on every tick so that the button stays disabled for the whole countdown; only
            // onFinish enables it again.
            send_verification.setClickable(false);

            send_verification.setText(millisUntilFinished / 1000 + "秒后再发送");
        }
    }

    /**
     * 显示实名认证结果
     */
    public void showSafetyAuthDialog(boolean isSucc, String msg) {
        SafetyAuthDialog dialog = new SafetyAuthDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog mDialog = (Dialog) dialog;
                TextView tv_title = Views.find(mDialog, R.id.tv_title);
                tv_title.setText(msg);
                tv_title.setSelected(isSucc);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                if (view.getId() == R.id.tv_back) {
                    if (isSucc) {
                        respBindGuangDaAccount();
                    }
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Cancelling the timer stops ticks from updating
        // the views of a page that has been destroyed.
        EventBus.getDefault().unregister(this);
        if (mTimeCount != null) mTimeCount.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventBankAddFragment event) {
        //关闭事件暂无处理
    }

}
