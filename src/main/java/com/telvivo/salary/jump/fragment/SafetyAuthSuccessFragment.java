/*
 * Shows the bank account found for the user after the safety check. loadData reads the cached user
 * info from AccountUtil and writes its bankAccount under a fixed first line. Without user info,
 * the text view keeps its layout text.
 */
package com.telvivo.salary.jump.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;

public class SafetyAuthSuccessFragment extends BaseFragment {
    private TextView tv_bank_info;
    public static SafetyAuthSuccessFragment newInstance() {
        return new SafetyAuthSuccessFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_safety_auth_success, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_bank_info= Views.find(rootView,R.id.tv_bank_info);
    }

    @Override
    public void loadData() {
        UserInfoBean bean= AccountUtil.getInstance().getUserInfo();
        if(bean==null){
            return;
        }

        // The prefix line ends with a newline, so the account number appears on its own line.
        tv_bank_info.setText("查询到您在光大银行的账号\n"+bean.bankAccount);
    }
}
