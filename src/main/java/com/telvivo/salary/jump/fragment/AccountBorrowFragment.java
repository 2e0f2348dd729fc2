/*
 * Runs the salary cash-advance screen, from loading the page data to submitting a withdrawal and
 * closing the screen. Every onResume asks the appointer for page data, and respPreborrowPageInfoVO
 * shows the advance balance, the quota and the bank card, keeping the data for the "all" button. A
 * submit tap checks the cached auth status and the amount, then requests person info;
 * respUserInfoBean caches it and either opens the password dialog or sends the user to set a
 * password. The entered password goes to reqWalletpay, which submits the advance.
 * respPreborrowAccountCash then shows a success dialog that finishes the activity on dismiss.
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
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.fragment.appointer.AccountBorrowAppointer;
import com.telvivo.salary.jump.model.PreborrowPageInfoVO;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.widget.PayPassView;

/**
 * 垫资借款
 */
public class AccountBorrowFragment extends BaseFragment {

    /**
     * Built with this fragment; the page-info, person-info and cash requests below are all made
     * through it.
     */
    private AccountBorrowAppointer appointer = new AccountBorrowAppointer(this);


    private EditText et_money;
    private TextView tv_salaryBorrowAccount;
    private TextView tv_cashQuota;
    private TextView tv_bank_card;

    /**
     * One listener serves the submit, bank-card, arrow, "all" and protocol views and tells them
     * apart by view id.
     */
    private MyClickListener myClickListener = new MyClickListener();

    private String mCashAddressID;


    public static AccountBorrowFragment newInstance() {
        return new AccountBorrowFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is never called and the record menu
        // item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means returning from the bank-card, auth or password screens
        // redraws the balance and card with fresh data.
        appointer.user_preborrowPageInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is passed to the base class's onCreateView rather than returned
        // directly.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_account_borrow, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        et_money = Views.find(view, R.id.et_money);
        tv_salaryBorrowAccount = Views.find(view, R.id.tv_salaryBorrowAccount);
        tv_cashQuota = Views.find(view, R.id.tv_cashQuota);
        tv_bank_card = Views.find(view, R.id.tv_bank_card);


        Views.find(view, R.id.tv_submit).setOnClickListener(myClickListener);
        tv_bank_card.setOnClickListener(myClickListener);
        Views.find(view, R.id.tv_bank_card_arraw).setOnClickListener(myClickListener);
        Views.find(view, R.id.tv_all_cash).setOnClickListener(myClickListener); // 全部转出
        Views.find(view, R.id.tv_protocol).setOnClickListener(myClickListener); // 使用协议

    }

    @Override
    public void loadData() {
        // Only shows the loading state; the page request itself is made in onResume.
        visibleLoading();
    }

    /**
     * The show and click listeners do nothing, so the dismiss listener is the one that acts:
     * closing the dialog in any way finishes the host activity and leaves the screen.
     */
    public void showTakeCashSuccessDialog() {
        TakeCashSuccessDialog successDialog = new TakeCashSuccessDialog();
        successDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        successDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int index) {

            }
        });
        successDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        successDialog.show(getChildFragmentManager(), null);
    }

    public void respPreborrowAccountCash() {
        showTakeCashSuccessDialog();
        // Asks the home tab to reload, since the advance has changed the balances it shows.
        DispatchEventBusUtils.sendNaviHomeTabMainReload();
    }

    private PreborrowPageInfoVO mPreborrowPageInfoVO;

    /**
     * The object is kept so the "all" button can copy cashQuota into the amount field. Both
     * amounts get two decimals, so a cashQuota of 1234.5 reads "本次可预支￥1234.50，". With no bankInfo
     * the card view shows a dashed "add card" style in secondary text colour. Otherwise it shows
     * bank and card number in white on a blue background.
     */
    public void respPreborrowPageInfoVO(PreborrowPageInfoVO preborrowPageInfoVO) {
        mPreborrowPageInfoVO = preborrowPageInfoVO;
        tv_salaryBorrowAccount.setText(String.format("￥%.2f", preborrowPageInfoVO.preBorrowAccount));
        tv_cashQuota.setText(String.format("本次可预支￥%.2f，", preborrowPageInfoVO.cashQuota));
        if (preborrowPageInfoVO.bankInfo == null) {
            tv_bank_card.setText("+ 添加银行卡");
            tv_bank_card.setBackgroundResource(R.drawable.bg_xuxian2x);
            tv_bank_card.setTextColor(getResources().getColor(R.color.app_text_color_secondary));
        } else {
            tv_bank_card.setText(preborrowPageInfoVO.bankInfo.bank + "   " + preborrowPageInfoVO.bankInfo.cardNumber);
            tv_bank_card.setBackgroundResource(R.drawable.bg_blue_radius_solid_corner);
            tv_bank_card.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Only the OK button acts, opening the safety-auth screen; the title and button text are set
     * once the dialog is shown, when its views exist.
     */
    public void showAuthDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                Button ok_btn = Views.find((Dialog) dialog, R.id.ok_btn);
                tv_title.setText("您还未未进行实名认证，请先进行实名认证！");
                ok_btn.setText("去认证");
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int index) {
                if (view.getId() == R.id.ok_btn) {
                    AppPageDispatch.beginSafetyAuthActivity(getContext());
                }
            }
        });

        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * A null bean changes nothing. A non-null one is first stored in AccountUtil, so later click
     * checks read this fresh auth status. isSetCashPwd equal to 1 opens the password dialog; any
     * other value shows a toast and opens the password-setup screen.
     */
    public void respUserInfoBean(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            AccountUtil.getInstance().setUserInfo(userInfoBean);
            if (userInfoBean.isSetCashPwd == 1) {

                beginAlipwdDialog();
            } else {
                showToast("您还未设置预支密码，请先设置相关密码！");
                AppPageDispatch.beginModifyCashPwd(getContext());
            }
        }
    }

    /**
     * Called with the password once it is fully entered, and reads the amount field again at that
     * moment; "0.5" gives 0.5, which is below 1 and stops with a toast.
     */
    public void reqWalletpay(String pwd) {
        float money = DateUtil.toFloat(et_money.getText().toString());
        if (money < 1) {
            showToast("预支金额不能小于1元");
            return;
        }
        appointer.user_preborrowAccountCash(pwd, money);
    }

    /**
     * The show listener is what wires the PayPassView: a finished password submits and dismisses,
     * close just dismisses, and forget opens password setup before dismissing.
     */
    public void beginAlipwdDialog() {

        AliPayPassDialog aliPayDialog = new AliPayPassDialog();
        aliPayDialog.show(getChildFragmentManager(), null);
        aliPayDialog.setOnShowListener(new BaseDialog.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                PayPassView payPassView = Views.find((Dialog) dialog, R.id.pay_View);
                payPassView.setPayClickListener(new PayPassView.OnPayClickListener() {

                    @Override
                    public void onPassFinish(String passContent) {
                        reqWalletpay(passContent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPayClose() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPayForget() {
                        AppPageDispatch.beginModifyCashPwd(getContext());
                        dialog.dismiss();
                    }
                });
            }
        });
        aliPayDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int index) {

            }
        });


    }


    public class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The checks run in a fixed order, and the first match returns: authStatus 2 (under
            // review), then 1 (not verified, opens auth), then 4 (rejected, opens auth), then the
            // amount. With no cached user info all three status checks are skipped. For example,
            // status 3 with "50" entered reaches user_personInfo, and the rest of the flow
            // continues in respUserInfoBean.
            if (v.getId() == R.id.tv_submit) {
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 2) {
                    showToast("实名认证正在审核，请稍后再试。");
                    return;
                }
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 1) {
                    showToast("请先实名认证。");
                    AppPageDispatch.beginSafetyAuthActivity(getContext());
                    return;
                }
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 4) {
                    showToast("实名认证审核被驳回，请重新提交认证。");
                    AppPageDispatch.beginSafetyAuthActivity(getContext());
                    return;
                }
                float money = DateUtil.toFloat(et_money.getText().toString());
                if (money < 1) {
                    showToast("预支金额不能小于1元");
                    return;
                }
                appointer.user_personInfo();
            } else if (v.getId() == R.id.tv_all_cash) {
                // Does nothing until page data has arrived; the quota is turned into text by
                // string concatenation, not by the two-decimal format.
                if (mPreborrowPageInfoVO != null)
                    et_money.setText(mPreborrowPageInfoVO.cashQuota + "");
            } else if (v.getId() == R.id.tv_bank_card) {
                // Only status 3 opens the add-bank screen. Status 2 gets a review-pending toast,
                // and any other status, or no cached user, gets the auth dialog.
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 3) {
                    AppPageDispatch.beginBankAddActivity(getContext());
                } else if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 2) {
                    showToast("实名认证正在审核，请稍后再试。");
                } else {
                    showAuthDialog();
                }
            } else if (v.getId() == R.id.tv_bank_card_arraw) {
                // The arrow next to the card repeats the card view's status rules exactly, so a
                // change to one should be made to both.
                if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 3) {
                    AppPageDispatch.beginBankAddActivity(getContext());
                } else if (AccountUtil.getInstance().getUserInfo() != null && AccountUtil.getInstance().getUserInfo().authStatus == 2) {
                    showToast("实名认证正在审核，请稍后再试。");
                } else {
                    showAuthDialog();
                }

            } else if (v.getId() == R.id.tv_protocol) {
                // Opens the usage agreement in the app's web-view screen with the given title.
                AppPageDispatch.beginUrlWebviewActivity(getBaseActivity(), "使用协议", "https://app.payroll-portal.example/appweb/useProtocol.html");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the bank-account menu, which holds the detail item handled below, before the
        // base class adds its own items.
        inflater.inflate(R.menu.menu_bank_account, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the advance record list; the base class's result is still returned, so this branch
        // does not mark the item as consumed.
        if (item.getItemId() == R.id.action_detail) {
            AppPageDispatch.beginPreborrowAccountRecordActivity(getContext());
        }
        return super.onOptionsItemSelected(item);
    }
}
