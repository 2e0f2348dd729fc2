/*
 * Second step of adding a card: it takes the BankBean from the hosting activity's intent under
 * "KEY_BEAN", lets the user pick a bank and a card type, and asks for the bank's reserved phone
 * number. loadData requests the bank list, and respFindBankList stores it and tries to map the
 * bean's bank name to a bank id. Picks are made on a single-choice list page and come back through
 * onActivityResult, which writes id and name into the bean. The next button checks the agreement
 * box, a chosen bank and the phone, then forwards the same bean. The protocol link fetches its
 * text into respBaseInfo, and a "close" event finishes the activity.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.EventBankChoiceFragment;
import com.telvivo.salary.jump.fragment.appointer.BankChoiceAppointer;
import com.telvivo.salary.jump.model.BankBean;
import com.telvivo.salary.jump.model.BankChoiceBean;
import com.telvivo.salary.jump.model.BankVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankChoiceFragment extends BaseFragment {

    /**
     * These two request codes tell onActivityResult which picker returned.
     */
    private final int REQUEST_BANK_NAME = 100;
    private final int REQUEST_BANK_TYPE = 200;

    private BankChoiceAppointer appointer = new BankChoiceAppointer(this);

    private TextView tv_bank_name;
    private TextView tv_bank_type;
    private EditText et_phone;
    private LinearLayout ll_bank_name;
    private LinearLayout ll_bank_type;
    private CheckBox ckb;

    /**
     * Null until respFindBankList runs, and choiceBankName does nothing while it is null.
     */
    private List<BankVO> mBankList;
    /**
     * Null if the intent lacks the extra; the next button and the bank picker then do nothing.
     */
    private BankBean mBankBean;

    public static BankChoiceFragment newInstance() {
        return new BankChoiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Read from the activity's intent, not fragment arguments; this instance is updated in
        // place and passed on.
        mBankBean = (BankBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_choice, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View root) {
        tv_bank_name = Views.find(root, R.id.tv_bank_name);
        tv_bank_type = Views.find(root, R.id.tv_bank_type);
        ll_bank_name = Views.find(root, R.id.ll_bank_name);
        ll_bank_type = Views.find(root, R.id.ll_bank_type);
        et_phone = Views.find(root, R.id.et_phone);
        ckb = Views.find(root, R.id.ckb);

        Views.find(root, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol content is requested on each tap, and the reply opens the web page
                // in respBaseInfo.
                appointer.app_getBaseInfo();
            }
        });
        Views.find(root, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement, bean present, bank chosen (bankId 0 means none),
                // then phone.
                if(!ckb.isChecked()) {
                    showToast("您是否同意用户协议?");
                    return;
                }
                if(mBankBean==null) return;
                if(mBankBean.bankId == 0){
                    showToast("请选择对应银行");
                    return;
                }
                mBankBean.reservePhone = et_phone.getText().toString();
                if(TextUtils.isEmpty(mBankBean.reservePhone)){
                    showToast("请输入银行预留手机号");
                    return;
                }
                AppPageDispatch.beginBankPhoneActivity(getContext(), mBankBean);
            }
        });
        ll_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceBankName();
            }
        });
        ll_bank_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceBankType();
            }
        });
    }

    @Override
    public void loadData() {
        appointer.app_findBankList();
        // Shows values carried from the OCR step; a card type other than 1 or 2 leaves the type
        // label unchanged.
        if(mBankBean!=null && !TextUtils.isEmpty(mBankBean.bank_name)){
            tv_bank_name.setText(mBankBean.bank_name);
            if(mBankBean.bank_card_type == 1) {
                tv_bank_type.setText("储蓄卡");
            } else if (mBankBean.bank_card_type == 2){
                tv_bank_type.setText("信用卡");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if(resultCode != Activity.RESULT_OK) return;
        if(requestCode == REQUEST_BANK_NAME) {
            // Both pickers return their selected DataBean under "KEY_BEAN" in the result extras.
            BankChoiceBean.DataBean dataBean = (BankChoiceBean.DataBean)(data.getExtras().getSerializable("KEY_BEAN"));
            tv_bank_name.setText(dataBean.name);
            if(mBankBean != null) {
                mBankBean.bankId = dataBean.id;
                mBankBean.bank_name = dataBean.name;
            }
        } else if(requestCode == REQUEST_BANK_TYPE) {
            BankChoiceBean.DataBean dataBean = (BankChoiceBean.DataBean)(data.getExtras().getSerializable("KEY_BEAN"));
            // The card-type choice sets the label and the bean's bank_card_type (1 savings, 2 credit).
            tv_bank_type.setText(dataBean.name);
            if(mBankBean != null) {
                mBankBean.bank_card_type = dataBean.id;
            }
        }
    }

    public void choiceBankName(){
        if(mBankList == null || mBankBean == null) return;
        BankChoiceBean bean = new BankChoiceBean();
        // The title shows the current bank or a prompt, and choiceId marks the current bank, which
        // is 0 when none is chosen.
        bean.toolbarTitle = (TextUtils.isEmpty(mBankBean.bank_name)) ? "选择银行" : mBankBean.bank_name;
        bean.choiceId = mBankBean.bankId;
        bean.data = new ArrayList<>();
        // Each BankVO becomes an id/name pair, kept in list order.
        for(BankVO v : mBankList) {
            BankChoiceBean.DataBean dataBean = new BankChoiceBean.DataBean();
            dataBean.id = v.id;
            dataBean.name  = v.name;
            bean.data.add(dataBean);
        }
        AppPageDispatch.beginChoiceSingleListActivity(this, bean, REQUEST_BANK_NAME);
    }

    public void choiceBankType(){
        BankChoiceBean bean = new BankChoiceBean();
        bean.toolbarTitle = "选择卡类型";
        // The ids are the bank_card_type codes; choiceId 1 preselects the savings card.
        bean.choiceId = 1;
        bean.data = new ArrayList<>();

        BankChoiceBean.DataBean dataBean = new BankChoiceBean.DataBean();
        dataBean.id = 1;
        dataBean.name  = "储蓄卡";
        bean.data.add(dataBean);

        BankChoiceBean.DataBean dataBean2 = new BankChoiceBean.DataBean();
        dataBean2.id = 2;
        dataBean2.name  = "信用卡";
        bean.data.add(dataBean2);

        AppPageDispatch.beginChoiceSingleListActivity(this, bean, REQUEST_BANK_TYPE);
    }

    // RESP ============

    public void respFindBankList(List<BankVO> rsp) {
        // The list is stored even when null, which keeps the bank picker disabled.
        mBankList = rsp;
        if(mBankList == null) return;
        if(mBankBean != null){
            String bankName = mBankBean.bank_name;
            // 按名称匹配银行 id
            for(BankVO vo : mBankList) {
                // With no bank name there is nothing to match, so bankId stays as it was.
                if(TextUtils.isEmpty(bankName)) break;
                // An entry matches when its name contains the bean's name, e.g. "ABC" matches "ABC
                // Branch"; the first match wins.
                if(vo.name.indexOf(bankName) != -1) {
                    mBankBean.bankId = vo.id;
                    break;
                }
            }
        }
    }

    public void respBaseInfo(String rspString) {
        // The reply string is passed to the web view page with a fixed title.
        AppPageDispatch.beginWebviewActivity(getContext(), "用户协议", rspString);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventBankChoiceFragment event) {
        // Only the "close" type finishes the host activity.
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }
}
