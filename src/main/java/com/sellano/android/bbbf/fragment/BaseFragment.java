package com.sellano.android.bbbf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sellano.android.bbbf.R;

/**
 * Base Fragment class that will be extended by all other Fragments. This provides some convenience methods
 * and a way in which Fragments can retrieve their views without sacrificing performance.
 */
public class BaseFragment extends Fragment {

    private View rootView;
    private boolean isActive;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar activeSnackbar;

    @Override
    public void onResume() {
        super.onResume();

        // True only between onResume and onPause; toasts and snackbars are shown only while it
        // holds.
        isActive = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so nothing is shown while the fragment is pausing.
        isActive = false;

        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses overriding initViews get the inflated view here and must call super first, or
        // findViewById throws.
        initViews(view);
    }

    /**
     * Allows fragments to know whether or not they are in an active state (attached to an activity, etc)
     * @return True if fragment is active, false otherwise.
     */
    public final boolean isActive() {
        return isActive;
    }

    /**
     * This method will be used more like Fragment.onViewCreated(), but is named differently to avoid confusion
     * @param rootView The root view of this fragment
     */
    protected void initViews(View rootView) {
        this.rootView = rootView;
        // Stays null when the layout has no R.id.coordinator_layout, and snackbar requests then
        // fall back to toasts.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
    }

    /**
     * Retrieve the view for this fragment by its id. This method shouldn't be called unless called after
     * {@link #initViews(android.view.View)} has been called. If it is, an IllegalStateException will be thrown.
     * @param id The Id of the view to be returned
     * @return The View matching the id provided, null otherwise
     */
    public <T extends View> T findViewById(int id) {

        // rootView is only assigned in initViews.
        if (rootView == null) {
            throw new IllegalStateException("You must call super.initViews() first before calling " +
                    "findViewById()");
        }

        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) rootView.findViewById(id);
    }

    /**
     * Hides the keyboard
     * @param view The currently focused view
     */
    protected void hideKeyboard(View view) {

        Activity activity = getActivity();

        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    protected void finishActivity() {
        // finishAfterTransition exists from API 21 on. Both branches need the fragment attached,
        // since getActivity() is used unchecked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().finishAfterTransition();
        } else {
            getActivity().finish();
        }
    }

    public ActionBar getSupportActionBar() {
        // Assumes the host is an AppCompatActivity; any other host throws ClassCastException.
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    /**
     * Display a message using Toast. This is useful for small or single-line messages.
     * This method will not be shown if the Fragment is not active (See {@link #isActive()})
     * @param message The messsage to show
     */
    protected void showToastMessage(CharSequence message) {

        // The activity check keeps Toast from being built without a context after detach.
        if (isActive() && getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Convenience method for calling {@link #showSnackbarMessage(String, int, String, int, android.view.View.OnClickListener)} with
     * null parameters for the default call.
     *
     * @param message The message to show
     */
    public void showSnackbarMessage(String message) {
        // Zero colors mean keep the defaults; null action text gives a short, self-dismissing
        // snackbar.
        showSnackbarMessage(message, 0, null, 0, null);
    }

    /**
     * Convenience method for calling {@link #showSnackbarMessage(String, int, String, int, android.view.View.OnClickListener)} with
     * null parameters for the default call.
     *
     * @param message The message to show
     * @param callback The callback to call during snackbar lifecycle events
     */
    public void showSnackbarMessage(String message, Snackbar.Callback callback) {
        showSnackbarMessage(message, 0, null, 0, null, callback);
    }

    /**
     * Show a SnackBar using the given parameters, if the Fragment is active and a View was found in
     * {@link #initViews(android.view.View)}. Otherwise, call {@link #showToastMessage(CharSequence)}  to show a Toast message.
     * If there is a currently active {@link Snackbar} being displayed, that one will be replaced with this one.
     *
     * @param message The message to show in the snackbar
     * @param actionText The text used for an action listener if necessary
     * @param actionTextColor The color for the action text of the snackbar (if necessary)
     * @param snackbarTextColor The color for the main text of the snackbar (if necessary)
     * @param onClickListener The callback to call if the user taps on the snackbar
     */
    public void showSnackbarMessage(String message, int snackbarTextColor, String actionText, int actionTextColor, final View.OnClickListener onClickListener) {
        showSnackbarMessage(message, snackbarTextColor, actionText, actionTextColor, onClickListener, null);
    }

    /**
     * Show a SnackBar using the given parameters, if the Fragment is active and a View was found in
     * {@link #initViews(android.view.View)}. Otherwise, call {@link #showToastMessage(CharSequence)}  to show a Toast message.
     * If there is a currently active {@link Snackbar} being displayed, that one will be replaced with this one.
     *
     * @param message The message to show in the snackbar
     * @param actionText The text used for an action listener if necessary
     * @param actionTextColor The color for the action text of the snackbar (if necessary)
     * @param snackbarTextColor The color for the main text of the snackbar (if necessary)
     * @param onClickListener The callback to call if the user taps on the snackbar
     * @param callback The callback to call for lifecycle event changes of the snackbar itself
     */
    public void showSnackbarMessage(String message, int snackbarTextColor, String actionText, int actionTextColor, final View.OnClickListener onClickListener, Snackbar.Callback callback) {
        // An inactive fragment shows nothing at all, not even the toast fallback.
        if (!isActive()) {
            return;
        }

        if (coordinatorLayout == null) {
            showToastMessage(message);
            return;
        }

        // With an action the snackbar stays until tapped or dismissed; without one it disappears
        // on its own.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, actionText == null ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_INDEFINITE);

        // Set the text color only if it was passed in
        if (snackbarTextColor != 0) {
            // Looks up the snackbar's own text view; if it is not found the color is skipped.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                // snackbarTextColor is a color resource id, resolved here, not an ARGB value.
                textView.setTextColor(ContextCompat.getColor(getContext(), snackbarTextColor));
            }
        }

        // If a callback was passed in, add it to the snackbar to be called for lifecycle events
        if (callback != null) {
            snackbar.addCallback(callback);
        }

        // If an action text was passed in, show an action for the snackbar with that text. Also keep track of the
        // active snackbar so that we can dismiss it if necessary.
        if (actionText != null) {
            // Only action snackbars are tracked. The reference is overwritten without dismissing
            // the previous snackbar here.
            activeSnackbar = snackbar;

            // Setup the new action with the tap listener that passes back the call to the supplied listener from the
            // method caller
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the reference after dismissing keeps dismissSnackBar from acting on
                    // a snackbar already gone.
                    snackbar.dismiss();
                    activeSnackbar = null;

                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }

            });

            // Set the action text color if it was passed in
            if (actionTextColor != 0) {
                // actionTextColor is also a color resource id.
                snackbar.setActionTextColor(ContextCompat.getColor(getContext(), actionTextColor));
            }
        }

        snackbar.show();
    }

    /**
     * Dismisses the current snackbar, if it is visible. If action text wasn't set before showing the snackbar, this
     * call will have no effect.
     */
    protected void dismissSnackBar() {
        if (activeSnackbar != null) {
            activeSnackbar.dismiss();
            // Cleared so a later call is a no-op.
            activeSnackbar = null;
        }
    }

    /**
     * Get a handle to the currently active Snackbar, if there is one.
     *
     * @return Snackbar object if one is showing, null otherwise
     */
    protected Snackbar getActiveSnackbar() {
        return activeSnackbar;
    }

    /**
     * Starts the activity with a scene transition animation.
     * @param intent The intent to use to start the activity
     * @param pairs The shared views to add the transition animations for
     */
    protected void startActivityWithAnimation(Intent intent, Pair... pairs) {

        ActivityOptionsCompat options;
        // Calling with no pairs passes an empty array, not null, so this branch is taken; null
        // only comes from an explicit null argument.
        if (pairs != null) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs);
        } else {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
        }

        // The options bundle carries the scene transition; it requires an attached fragment.
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
    }


}
