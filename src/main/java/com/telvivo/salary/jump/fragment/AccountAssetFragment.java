/*
 * Withdrawal screen. Each resume fetches the page info, which fills in the borrowable balance, the
 * withdrawable quota and the bank card row. Submitting checks for a card and an amount of at least
 * 1, then fetches the user info. If a cash password is set, a password dialog opens, and entering
 * the password sends the withdrawal. On success a dialog appears whose dismissal closes the host
 * activity. The card row sends the user to add a card, shows a review notice, or offers identity
 * verification, depending on the cached auth status.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.dialog.AliPayPassDialog;
import com.telvivo.salary.jump.dialog.TakeCashSuccessDialog;
import com.telvivo.salary.jump.fragment.appointer.AccountAssetAppointer;
import com.telvivo.salary.jump.model.SalaryPageInfoVO;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.widget.PayPassView;

/**
 * 账户资产
 */
public class AccountAssetFragment extends BaseFragment {
    public static AccountAssetFragment newInstance() {
        return new AccountAssetFragment();
    }

    private String mCashAddressID;
    /**
     * Latest page info from respSalaryPageInfoVO. It is null until the first response arrives,
     * which is why the click handlers check it before use.
     */
    private SalaryPageInfoVO mSalaryPageInfoVO;

    private EditText et_money;
    private TextView tv_salaryBorrowAccount;
    private TextView tv_cashQuota;
    private TextView tv_bank_card;
    /**
     * Sends the page-info, person-info and withdrawal requests for this fragment, which is passed
     * to its constructor.
     */
    private AccountAssetAppointer appointer = new AccountAssetAppointer(this);
    /**
     * A single listener serves all four clickable views and branches on the view id.
     */
    private MyClickListener myClickListener = new MyClickListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the record-details menu
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page info is requested on every resume, so returning from the bank-add or auth
        // screens refreshes the balance and the card row.
        appointer.user_salaryPageInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_asset, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_money = Views.find(rootView, R.id.et_money);
        tv_salaryBorrowAccount = Views.find(rootView, R.id.tv_salaryBorrowAccount);
        tv_cashQuota = Views.find(rootView, R.id.tv_cashQuota);
        tv_bank_card = Views.find(rootView, R.id.tv_bank_card);
        Views.find(rootView, R.id.tv_submit).setOnClickListener(myClickListener);
        // The card text and its arrow use identical branches in MyClickListener, so both act as
        // one tap target.
        tv_bank_card.setOnClickListener(myClickListener);
        Views.find(rootView, R.id.tv_bank_card_arraw).setOnClickListener(myClickListener);
        Views.find(rootView, R.id.tv_all_cash).setOnClickListener(myClickListener);
    }

    @Override
    public void loadData() {
        // This only shows the loading state; the data request itself is made in onResume.
        visibleLoading();
    }

    /**
     * The show and click listeners are empty. Only the dismiss listener matters: closing the
     * success dialog also finishes the activity, which ends the withdrawal flow.
     */
    public void showTakeCashSuccessDialog() {
        TakeCashSuccessDialog dialog = new TakeCashSuccessDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {

            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * Called when a withdrawal succeeds, and its only effect is the success dialog.
     */
    public void respSalaryAccountCash() {
        showTakeCashSuccessDialog();
    }

    public void respSalaryPageInfoVO(SalaryPageInfoVO salaryPageInfoVO) {
        mSalaryPageInfoVO = salaryPageInfoVO;
        // Amounts are shown with two decimals, so a balance of 1234.5 appears as ￥1234.50.
        tv_salaryBorrowAccount.setText(String.format("￥%.2f", salaryPageInfoVO.salaryBorrowAccount));
        tv_cashQuota.setText(String.format("本次可提现￥%.2f，", salaryPageInfoVO.cashQuota));

        // With no bank info, the row becomes a dashed "add bank card" prompt. Otherwise it shows
        // the bank name and card number, separated by three spaces, on a blue background with
        // white text.
        if (salaryPageInfoVO.bankInfo == null) {
            tv_bank_card.setText("+ 添加银行卡");
            tv_bank_card.setBackgroundResource(R.drawable.bg_xuxian2x);
            tv_bank_card.setTextColor(getResources().getColor(R.color.app_text_color_secondary));
        } else {
            tv_bank_card.setText(salaryPageInfoVO.bankInfo.bank + "   " + salaryPageInfoVO.bankInfo.cardNumber);
            tv_bank_card.setBackgroundResource(R.drawable.bg_blue_radius_solid_corner);
            tv_bank_card.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The title and button text are set in onShow because the dialog's views exist only once it is
     * shown. Only the ok_btn click opens the safety-auth screen; any other view click does
     * nothing.
     */
    public void showAuthDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog mDialog = (Dialog) dialog;
                TextView tv_title = Views.find(mDialog, R.id.tv_title);
                tv_title.setText("您还未未进行实名认证，请先进行实名认证！");
                Button ok_btn = Views.find(mDialog, R.id.ok_btn);
                ok_btn.setText("去认证");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                if (view.getId() == R.id.ok_btn) {
                    AppPageDispatch.beginSafetyAuthActivity(getContext());
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * A null user info is ignored. Otherwise it is cached first, so later auth-status checks use
     * it. isSetCashPwd equal to 1 opens the password dialog, and any other value sends the user to
     * set a cash password.
     */
    public void respUserInfoBean(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            AccountUtil.getInstance().setUserInfo(userInfoBean);
            if (userInfoBean.isSetCashPwd == 1) {
                beginAlipwdDialog();
            } else {
                showToast("您还未设置提现密码，请先设置相关密码！");
                AppPageDispatch.beginModifyCashPwd(getContext());
            }
        }
    }

    /**
     * The amount is parsed again here because the text field can be edited while the password
     * dialog is open. For example, an entry of 0.5 stops with a toast and sends no request.
     */
    public void reqWalletpay(String payPass) {
        float money = DateUtil.toFloat(et_money.getText().toString());
        if (money < 1) {
            showToast("提现金额不能小于1元");
            return;
        }
        appointer.user_salaryAccountCash(payPass, money);
    }

    public void beginAlipwdDialog() {
        AliPayPassDialog payPassDialog = new AliPayPassDialog();
        payPassDialog.show(getChildFragmentManager(), null);
        payPassDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The PayPassView only exists after the dialog is shown, so it is looked up inside
                // onShow.
                PayPassView payView = Views.find(((Dialog) dialog), R.id.pay_View);
                payView.setPayClickListener(new PayPassView.OnPayClickListener() {
                    @Override
                    public void onPassFinish(String passContent) {
                        // The withdrawal request is sent, and the dialog is dismissed right away
                        // without waiting for the result.
                        reqWalletpay(passContent);

                        dialog.dismiss();
                    }

                    @Override
                    public void onPayClose() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPayForget() {
                        // Forgetting the password sends the user to the cash-password screen and
                        // closes this dialog.
                        AppPageDispatch.beginModifyCashPwd(getContext());
                        dialog.dismiss();
                    }
                });
            }
        });
        payPassDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
            }
        });
    }

    //消费明细
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the action_detail item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_bank_account, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_detail is handled here; every item still goes on to the base implementation.
        if (item.getItemId() == R.id.action_detail) {
            AppPageDispatch.beginConsumeRecordActivity(getContext());
        }
        return super.onOptionsItemSelected(item);
    }


    public class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Submitting only starts the checks. Once a card and an amount of at least 1 are
            // confirmed, the user info is requested, and respUserInfoBean decides whether the
            // password dialog can open.
            if (v.getId() == R.id.tv_submit) {
                if (mSalaryPageInfoVO == null || mSalaryPageInfoVO.bankInfo == null) {
                    showToast("请添加银行卡");
                    return;
                }
                float money = DateUtil.toFloat(et_money.getText().toString());
                if (money < 1) {
                    showToast("提现金额不能小于1元");
                    return;
                }

                appointer.user_personInfo();

            } else if (v.getId() == R.id.tv_all_cash) {
                if (mSalaryPageInfoVO == null) {
                    return;
                }
                // This fills in the full quota using the value's default string form, not the
                // two-decimal format shown in tv_cashQuota.
                et_money.setText(mSalaryPageInfoVO.cashQuota + "");
            } else if (v.getId() == R.id.tv_bank_card) {
                // A cached authStatus of 3 opens the bank-add screen, and 2 shows the under-review
                // message. Any other status, or no cached user at all, shows the verification
                // dialog.
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 3) {
                    AppPageDispatch.beginBankAddActivity(getContext());
                } else if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 2) {
                    showToast("实名认证正在审核，请稍后再试。");
                } else {
                    showAuthDialog();
                }
            } else if (v.getId() == R.id.tv_bank_card_arraw) {
                // Same branching as the card text, so tapping the arrow behaves identically.
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 3) {
                    AppPageDispatch.beginBankAddActivity(getContext());
                } else if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 2) {
                    showToast("实名认证正在审核，请稍后再试。");
                } else {
                    showAuthDialog();
                }
            }
        }
    }

}
