/*
 * Runs the phone-and-password login page. The login button checks both fields and hands them to
 * appointer. Links and a menu item open the register page (request code 1) or the forgot-password
 * page (request code 2). onActivityResult treats a register result as a finished login using its
 * token, and uses a forgot-password result only to refill the phone. respLoginSuccess and
 * respPerfectInfo store a token in AccountUtil and finish the host activity; respLoginSuccess also
 * opens NavigationActivity.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.fragment.appointer.LoginLoginAppointer;
import com.telvivo.salary.jump.model.LoginTokenBean;
import com.telvivo.salary.jump.utils.AccountUtil;

public class LoginLoginFragment extends BaseFragment {
    private LoginLoginAppointer appointer = new LoginLoginAppointer(this);

    private EditText loginAccountEditText;
    private EditText loginPwdEditText;

    public static LoginLoginFragment newInstance() {
        return new LoginLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the register menu item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.fragment_login_login, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View parentView) {
        TextView tvRegister = parentView.findViewById(R.id.tv_register);
        loginAccountEditText = parentView.findViewById(R.id.login_phone);
        loginPwdEditText = parentView.findViewById(R.id.login_pwd);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 is matched in onActivityResult, where a registration result logs in
                // directly.
                AppPageDispatch.beginRegister(LoginLoginFragment.this, 1);
            }
        });

        TextView tvForgetPwd = parentView.findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the phone typed so far, which may be empty, with code 2.
                AppPageDispatch.beginForgetPwd(LoginLoginFragment.this, loginAccountEditText.getText().toString(), 2);
            }
        });

        TextView loginBtn = parentView.findViewById(R.id.btn_submit_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = loginAccountEditText.getText().toString();
                String pwd = loginPwdEditText.getText().toString();
                // The request goes out only if loginCheckParams passes; a failed check has already
                // shown a toast and focused a field.
                if (loginCheckParams(account, pwd)) {
                    appointer.requestLogin(account, pwd);
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code 1 result carries phone, pwd and token, the same keys
        // LoginRegisterFragment.respRegisterPhoneSuccess sets. The fields are filled and
        // respLoginSuccess runs with a bean built from the token, so no login request is sent.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String phone = bundle.getString("phone");
                String pwd = bundle.getString("pwd");
                String token = bundle.getString("token");

                loginAccountEditText.setText(phone);
                loginPwdEditText.setText(pwd);
                LoginTokenBean tokenBean = new LoginTokenBean();
                tokenBean.token = token;
                respLoginSuccess(tokenBean);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String phone = data.getExtras().getString("phone");
                loginAccountEditText.setText(phone);
            }
        }
    }

    /**
     * Same first-failure order as the register check, but with no confirm field: the phone must be
     * non-empty, and the password non-empty, free of spaces and at least 6 characters long.
     * "pass12" passes; "pass1" fails the length check.
     */
    private boolean loginCheckParams(String phone, String pwd) {
        if (!loginCheckPhone(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            loginPwdEditText.requestFocus();
            return false;
        }
        if (pwd.indexOf(" ") != -1) {
            getBaseActivity().showToast("密码禁止含义空格!", Toast.LENGTH_LONG);
            loginPwdEditText.requestFocus();
            return false;
        }
        if (pwd.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            loginPwdEditText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean loginCheckPhone(String account) {
        if (TextUtils.isEmpty(account)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            loginAccountEditText.requestFocus();
            return false;
        }
        return true;
    }

    public void respLoginSuccess(LoginTokenBean tokenBean) {
        // The token is stored before the next screen opens and this host activity finishes.
        AccountUtil.getInstance().setToken(tokenBean.token);

        Intent intent = new Intent(getContext(), NavigationActivity.class);
        startActivity(intent);

        showToast("登录成功", Toast.LENGTH_SHORT);
        getActivity().finish();
    }

    public void respPerfectInfo(boolean success, String info) {
        // On success, info is stored as the token; on failure nothing happens and the page stays
        // open.
        if (success) {
            AccountUtil.getInstance().setToken(info);
            getActivity().finish();
        }
    }

    /**
     * The page stays open, with the password field focused for another try.
     */
    public void respLoginError() {
        loginPwdEditText.requestFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_rigister) {
            // Same action as the register link, with code 1, so onActivityResult handles both
            // alike.
            AppPageDispatch.beginRegister(this, 1);
        }
        // The super result is returned even for the handled item.
        return super.onOptionsItemSelected(item);
    }
}
