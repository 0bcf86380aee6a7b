/*
 * Common base for MVP screens: plays the enter and exit animations, sets an optional toolbar as
 * the action bar, maps the toolbar's up arrow to back, and shows presenter errors in an
 * ErrorDialog.
 */
package tv.federal.ui.base.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import moxy.MvpAppCompatActivity;

import tv.federal.R;
import tv.federal.ui.base.dialogs.ErrorDialog;
import tv.federal.ui.base.views.BaseView;

public abstract class BaseActivity extends MvpAppCompatActivity implements BaseView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Layouts without a view with the toolbar id are allowed and simply get no support action
        // bar set here.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // super.onBackPressed skips any onBackPressed override in a subclass.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the same animation pair also covers leaving the screen.
        overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
    }

    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onShowError(String message) {
        // Posted to the UI thread so errors reported from background threads can still show the
        // dialog.
        runOnUiThread(() -> ErrorDialog.newInstance(message).show(getSupportFragmentManager(), ErrorDialog.TAG));
    }

    @Override
    public void onShowError(int id) {
        runOnUiThread(() -> ErrorDialog.newInstance(id).show(getSupportFragmentManager(), ErrorDialog.TAG));
    }

    /**
     * The screen's own back handling, for a presenter that lets back leave.
     */
    @Override
    public void onBackDefault() {
        // Like the up arrow, this goes straight to the superclass, so subclass onBackPressed
        // overrides are not reached.
        super.onBackPressed();
    }
}
