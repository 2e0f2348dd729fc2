/*
 * Shows the account tab: a profile header with avatar, display name, id and verification status,
 * plus entries for personal info, identity verification, bank, help and settings. Profile data is
 * requested on loadData, on pull-to-refresh, and on each resume once a first profile has arrived.
 * respUserInfoBean stores the profile in the field and in the AccountUtil cache, then
 * updatePersonInfo redraws the header from both. The verification and bank entries first require
 * NavigationActivity's token check to pass, then branch on authStatus, where 2 means under review
 * and 3 means verified.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.event.EventLoginStatusMessage;
import com.telvivo.salary.jump.fragment.appointer.NaviHomeTabMineAppointer;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.utils.ImageDisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviHomeTabMineFragment extends BaseFragment {


    private NaviHomeTabMineAppointer appointer = new NaviHomeTabMineAppointer(this);
    private SwipeRefreshLayout mSwiperefreshlayout;

    private ImageView cimg_head;
    private TextView  tv_nickname;
    private TextView  tv_rndid;
    private TextView  tv_auth;
    /**
     * Last profile received. It is non-null only after respUserInfoBean got a non-null result, and
     * that is what enables the re-fetch in onResume.
     */
    private UserInfoBean mUserInfoBean;


    public static NaviHomeTabMineFragment newInstance() {
        return new NaviHomeTabMineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any profile has arrived, resuming does not fetch; the first fetch comes from
        // loadData.
        if (null != mUserInfoBean) {
            appointer.user_personInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_navihome_tabmine, container, false);
        return super.onCreateView(inflater, rootLayout, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mSwiperefreshlayout = Views.find(rootView, R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeColors(0xff667dff, 0xff667dff, 0xff667dff);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, so it does not stay up while the request runs.
                mSwiperefreshlayout.setRefreshing(false);
                appointer.user_personInfo();
            }
        });
        cimg_head = Views.find(rootView, R.id.cimg_head);
        tv_nickname = Views.find(rootView, R.id.tv_nickname);
        tv_rndid = Views.find(rootView, R.id.tv_rndid);
        tv_auth = Views.find(rootView, R.id.tv_auth);


        Views.find(rootView, R.id.ll_person_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPersonalEditActivity(getContext());
            }
        });
        Views.find(rootView, R.id.ll_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the token check fails, the user gets a toast, NavigationActivity is asked
                // to fetch the token again, and the click ends. The cast requires this fragment to
                // be hosted by NavigationActivity.
                if (!NavigationActivity.checkTokenStatus()) {
                    showToast("百度token还未成功获取，请稍后再试");
                    ((NavigationActivity) getActivity()).initAccessToken();
                    return;
                }
                // Reads this fragment's mUserInfoBean. A null profile, status 1, status 4 or any
                // other value falls through to the verification page.
                if (null != mUserInfoBean && mUserInfoBean.authStatus == 3) { //认证成功
                    AppPageDispatch.beginSafetyAuthSuccessActivity(getBaseActivity());
                } else if (null != mUserInfoBean && mUserInfoBean.authStatus == 2) { //待审核
                    showToast("正在审核，请勿重复操作。");
                } else { //未认证
                    AppPageDispatch.beginSafetyAuthActivity(getBaseActivity());
                }
            }
        });
        Views.find(rootView, R.id.ll_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NavigationActivity.checkTokenStatus()) {
                    showToast("百度token还未成功获取，请稍后再试");
                    ((NavigationActivity) getActivity()).initAccessToken();
                    return;
                }
                // Unlike the verification entry, this reads the profile cached in AccountUtil.
                // Verified users trigger user_getBankH5; unverified or unknown ones get the prompt
                // dialog.
                if ((null != AccountUtil.getInstance().getUserInfo()) && (AccountUtil.getInstance().getUserInfo().authStatus == 3)) {// 认证成功
                    appointer.user_getBankH5();
                } else if ((null != AccountUtil.getInstance().getUserInfo()) && (AccountUtil.getInstance().getUserInfo().authStatus == 2)) {// 待认证
                    showToast("实名认证正在审核，请稍后再试。");
                } else { //未认证
                    showAuthDialog();
                }
            }
        });

        Views.find(rootView, R.id.ll_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page in a web view with a fixed title and address.
                AppPageDispatch.beginUrlWebviewActivity(getContext(), "帮助中心", "https://help.example/appweb/HelpCenter.html");
            }
        });
        Views.find(rootView, R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSettingActivity(getContext());
            }
        });

    }


    @Override
    public void loadData() {
        // 执行业务逻辑
        appointer.user_personInfo();
    }


    public void showAuthDialog() {
        // The title and confirm label are set in the show listener because the dialog's views
        // exist only once it is shown.
        MessageTwoAlertDialog authDialog = new MessageTwoAlertDialog();
        authDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Dialog dia = (Dialog) dialog;
                ((TextView) Views.find(dia, R.id.tv_title)).setText("您还未未进行实名认证，请先进行实名认证！");
                Button okBtn = Views.find(dia, R.id.ok_btn);
                okBtn.setText("去认证");
            }
        });
        authDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int pos) {
                //点击去认证，跳转到认证页面
                if (view.getId() == R.id.ok_btn) {
                    AppPageDispatch.beginSafetyAuthActivity(getContext());
                }
            }
        });
        // Shown through the child fragment manager with no tag.
        authDialog.show(getChildFragmentManager(), null);
    }

    public void setLoginStateLayout(boolean isLogin) {
        // The logged-in branch only restores visibility; name, avatar and status text come from
        // updatePersonInfo. The logged-out branch resets them to a default avatar, a login prompt
        // and the unverified label, and hides the id.
        if (isLogin) {
            cimg_head.setVisibility(View.VISIBLE);
            tv_rndid.setVisibility(View.VISIBLE);
        } else {
            cimg_head.setVisibility(View.VISIBLE);
            tv_nickname.setVisibility(View.VISIBLE);
            tv_nickname.setText("请先登录");
            cimg_head.setImageResource(R.drawable.touxiang_moren2x);
            tv_rndid.setVisibility(View.GONE);
            tv_auth.setText("未认证");
        }
    }


    public void respUserInfoBean(UserInfoBean userInfoBean) {
        // A null response is ignored, leaving the previous header contents and cache in place.
        if (userInfoBean != null) {
            mUserInfoBean = userInfoBean;
            // The cache is written before updatePersonInfo runs, because that method reads the
            // profile back from AccountUtil.
            AccountUtil.getInstance().setUserInfo(userInfoBean);
            updatePersonInfo();
        }
    }

    public void updatePersonInfo() {

        UserInfoBean userInfoBean = AccountUtil.getInstance().getUserInfo();
        if (null == userInfoBean) return;
        ImageDisplayUtil.displayAvatarFromUrl(userInfoBean.avatar, cimg_head);
        // Falls back to nickname when name is null or empty; for example, name "" with nickname
        // "abc" shows "abc".
        String nickName = TextUtils.isEmpty(userInfoBean.name) ?  userInfoBean.nickname : userInfoBean.name ;
        tv_nickname.setText(nickName );
        // The name is marked selected only when authStatus is 3. The status checks read
        // mUserInfoBean, not the cached copy.
        tv_nickname.setSelected(mUserInfoBean.authStatus == 3);
        tv_rndid.setText("id: " + userInfoBean.rndId);
        // Statuses 1 to 4 each set a label; any other value leaves the previous text.
        if (mUserInfoBean.authStatus == 1) {
            tv_auth.setText("未认证");
        }
        if (mUserInfoBean.authStatus == 2) {
            tv_auth.setText("认证中");
        }
        if (mUserInfoBean.authStatus == 3) {
            tv_auth.setText("已认证");
        }
        if (mUserInfoBean.authStatus == 4) {
            tv_auth.setText("已驳回");
        }
    }

    /**
     * Opens a web view titled as the help center, showing the given content.
     */
    public void respBaseInfo(String content) {
        AppPageDispatch.beginWebviewActivity(getContext(), "帮助中心", content);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage message) {
        if (!message.getType().equals("login")) {
            message.getType().equals("logout");
        }
    }

    /**
     * Opens the returned address in the default web view.
     */
    public void respBankH5(String url) {
        AppPageDispatch.beginWebViewDefault(getContext(),url);
    }
}
