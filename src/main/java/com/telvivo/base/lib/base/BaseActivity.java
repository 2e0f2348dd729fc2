/*
 * Frames every screen: onCreate inflates the base layout, makes the Toolbar the action bar, shows
 * getToolbarTitle in the centred TextView and adds the subclass's fragment into fl_content.
 * Fragments reach the rest through getBaseActivity: they can change the title, turn on a back
 * icon, hide the keyboard and show toasts.
 */
package com.telvivo.base.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.R;

/**
 * Screen frame: a Toolbar with a centred title over one hosted fragment.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Asked for only on a fresh start; the fragment it returns fills fl_content.
     */
    protected abstract Fragment getFragment();

    protected abstract String getToolbarTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libbase_activity_base);
        mToolbar = findViewById(R.id.toolbar);
        mTitle = findViewById(R.id.tv_toolbar_title);
        // The Toolbar's own title is blanked so that only the centred tv_toolbar_title shows text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        setToolBarTitle(getToolbarTitle());
        // On re-creation the fragment manager restores the earlier fragment by itself, so adding
        // getFragment() again would put a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, getFragment()).commit();
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolBarTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows the back icon; a tap on it closes the screen as the back key does.
     */
    public void setBackNavigationIcon() {
        mToolbar.setNavigationIcon(R.drawable.libbase_ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * True when the focused view is a text field and the touch falls outside it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // The touch is compared with the field's box in window coordinates, edges counting as
        // inside: a field at x 100 with width 200 keeps touches from 100 to 300, and one at 301
        // returns true.
        return event.getX() < location[0] || event.getX() > location[0] + v.getWidth()
                || event.getY() < location[1] || event.getY() > location[1] + v.getHeight();
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to hide from, so the call is skipped.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }
}
