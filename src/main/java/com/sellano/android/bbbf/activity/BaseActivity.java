/*
 * Base class for the app's activities, giving them short user messages, keyboard hiding, fragment
 * replacement and runtime-permission helpers. Messages go to a Snackbar anchored on the
 * coordinator layout that initViews looks up. When that layout is absent, or initViews has not
 * run, they fall back to a Toast. A snackbar shown with an action is remembered so dismissSnackBar
 * can close it, and isActive reports whether the activity is between onResume and onPause.
 */
package com.sellano.android.bbbf.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sellano.android.bbbf.R;

public class BaseActivity extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds the latest snackbar shown with an action; cleared when its action is tapped or when
     * dismissSnackBar runs.
     */
    private Snackbar activeSnackbar;
    /**
     * True between onResume and onPause.
     */
    private boolean isActive;
    private BroadcastReceiver receiver;


    protected void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the given view, so any view in the current window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void initViews() {
        // Subclasses call this after setContentView; if the layout has no such id, messages fall
        // back to toasts.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
    }

    private void showToastMessage(CharSequence message) {
        if (getApplicationContext() != null) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSnackbarMessage(String message) {
        if (message == null) {
            return;
        }
        if (coordinatorLayout == null) {
            showToastMessage(message);
            return;
        }
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }


    protected void showSnackbarErrorMessage(String message, String actionText, final View.OnClickListener onClickListener) {
        // Red message text; the 0 action colour keeps the default action colour.
        showSnackbarMessage(message, R.color.red, actionText, 0, onClickListener);

    }

    protected void showSnackbarMessage(int message, int messageColorId, int actionTextResId, int actionTextColor, View.OnClickListener onClickListener) {
        // An action resource id of 0 means no action, which also makes the snackbar short.
        showSnackbarMessage(getString(message), messageColorId, ((actionTextResId != 0) ? getString(actionTextResId) : null), actionTextColor, onClickListener);
    }

    public void showSnackbarMessage(String message, int messageColorId, String actionText, int actionTextColor, View.OnClickListener onClickListener) {
        if (message == null) {
            return;
        }
        if (coordinatorLayout == null) {
            showToastMessage(message);
            return;
        }
        // LENGTH_LONG when there is an action so the user has time to tap it; LENGTH_SHORT
        // otherwise.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, actionText == null ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        // Colour arguments are resource ids; 0 leaves the default colour in place.
        if (messageColorId != 0) {
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), messageColorId));
        }
        if (actionText != null) {
            activeSnackbar = snackbar;
            // The action dismisses the snackbar and clears activeSnackbar before running the
            // caller's listener, which may be null.
            snackbar.setAction(actionText, v -> {
                snackbar.dismiss();
                activeSnackbar = null;
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
            if (actionTextColor != 0) {
                snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), actionTextColor));
            }
        }

        snackbar.show();
    }

    protected void dismissSnackBar() {
        if (activeSnackbar != null) {
            activeSnackbar.dismiss();
            activeSnackbar = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    public void changeFragment(Fragment fragment, int id, String backstack) {
        // The backstack argument is only used as the fragment's tag; the transaction is committed
        // without being added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(id, fragment, backstack).commit();
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasPermission(String permission) {
        // Below Android 6.0 (API 23) permissions are granted at install time, so this returns true
        // there.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermissionsSafely(String[] permissions, int requestCode) {
        // On older versions nothing is requested, so no permission result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    /**
     *    Gives the information is this activity is active
     *
     * @return true if activity is active, false otherwise.
     */
    public boolean isActive() {
        return isActive;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }
}
