package com.telvivo.salary.jump.activity;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.salary.jump.fragment.WebviewShowFragment;

/**
 * Hosts WebviewShowFragment. A non-empty KEY_URL extra loads that page; otherwise KEY_CONTENT is
 * shown as rich text wrapped in the page frame.
 */
public class WebviewShowActivity extends BaseActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_CONTENT = "content";

    @Override
    protected Fragment getFragment() {
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            return WebviewShowFragment.newInstanceForUrl(url);
        }
        return WebviewShowFragment.newInstance(null, getIntent().getStringExtra(KEY_CONTENT));
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        String title = getIntent().getStringExtra(KEY_TITLE);
        return title == null ? "" : title;
    }
}
