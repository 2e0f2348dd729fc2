/*
 * Hosts the two bottom tabs: a ViewPager holding the home and account fragments, switched by a
 * RadioGroup. The checked button selects its page without animation. The home button is checked at
 * startup, so page 0 shows first. The fragment also subscribes to login-status events, and on
 * logout it clears the cached user and starts NavigationActivity again.
 */
package com.telvivo.salary.jump.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.event.EventLoginStatusMessage;
import com.telvivo.salary.jump.fragment.appointer.NavigationAppointer;
import com.telvivo.salary.jump.utils.AccountUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class NavigationFragment extends BaseFragment {

    private NavigationAppointer appointer = new NavigationAppointer(this);
    private ViewPager mViewPager;
    private RadioGroup mGroup;

    private boolean hasNewMsg;
    private boolean isOpenNavigation;


    public static NavigationFragment newInstance() {
        return new NavigationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果有activity 或者 需要接收 EventBus 事件的请注册
        EventBus.getDefault().register(this);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_navigation, container, false);
        return super.onCreateView(inflater, rootLayout, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = Views.find(rootView, R.id.viewPager);
        mGroup = Views.find(rootView, R.id.group);

        // The child fragment manager keeps the tab fragments nested in this fragment's lifecycle.
        SectionsPagerAdapter mPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // With two pages and a limit of one, the page beside the current one stays alive, so both
        // tabs are kept once created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);//给ViewPage关联适配器
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The page index is the checked button's position among the group's children, so
                // button order in the layout must match page order: the first child shows page 0,
                // the second shows page 1.
                int index = group.indexOfChild(group.findViewById(checkedId));
                mViewPager.setCurrentItem(index, false);
                //注意：第二个参数是切换界面要不要动画过度
            }
        });
        // Checking here fires the listener above, which selects page 0; this is why the listener
        // is set before this call.
        mGroup.check(R.id.rb_home);//设置默认选中第一个按钮
    }

    @Override
    public void loadData() {

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage message) {
        // Handled on the main thread; any other type is ignored. The cache is cleared before the
        // activity starts.
        if (message.getType().equals("logout")) {
            AccountUtil.getInstance().clearUserCache();
            Intent intent = new Intent(getContext(), NavigationActivity.class);
            getContext().startActivity(intent);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // getCount returns 2, so the default branch is not reached.
            switch (i) {
                case 0:
                    return NaviHomeTabMainFragment.newInstance();
                case 1:
                    return  NaviHomeTabMineFragment.newInstance();
                default:
                    return AsDemoEmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
