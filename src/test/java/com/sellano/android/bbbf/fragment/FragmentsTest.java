/*
 * Robolectric tests for ProgressDialogFragment and BaseFragment. Both are hosted in a
 * NotificationActivity that each test instance sets up in a field, together with its support
 * FragmentManager. The transactions behind show() and dismiss() run on the main looper, so the
 * tests idle it before reading dialog state. shownMessage() wraps that show, idle and read
 * sequence.
 */
package com.sellano.android.bbbf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.activity.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    private final NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
    private final FragmentManager manager = activity.getSupportFragmentManager();

    private CharSequence shownMessage(ProgressDialogFragment fragment, String tag) {
        fragment.show(manager, tag);
        shadowOf(Looper.getMainLooper()).idle();
        // It reads whichever dialog was shown last, so it only holds right after a show. The cast
        // fails if the fragment's dialog is not a ProgressDialog.
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage();
    }

    @Test
    public void progressDialogShowsItsMessageAndCallsItsDismissListener() {
        // newInstance takes a string resource id, plain text or nothing; the first two set the
        // dialog's message.
        ProgressDialogFragment byId = ProgressDialogFragment.newInstance(R.string.message_loading);
        assertEquals(activity.getString(R.string.message_loading), shownMessage(byId, "by id"));
        assertTrue(byId.isShowing());
        boolean[] dismissed = {false};
        // A listener set after showing still fires once the dismiss transaction has run on the
        // looper.
        byId.setOnDismissListener(dialog -> dismissed[0] = true);
        byId.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertFalse(byId.isShowing());

        ProgressDialogFragment byText = ProgressDialogFragment.newInstance("Fetching ads");
        assertEquals("Fetching ads", shownMessage(byText, "by text"));
        // A second one under the same tag is not shown.
        ProgressDialogFragment again = ProgressDialogFragment.newInstance();
        // The manager already holds a fragment under "by text", so this show is expected to be
        // skipped and the new fragment never added.
        again.show(manager, "by text");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isAdded());
    }

    @Test
    public void progressDialogKeepsShowingWhenItsActivityIsRecreated() {
        // The test uses its own controller because it needs recreate(). The same fragment object
        // is expected to report showing afterwards, without its dismiss listener firing.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance();
        fragment.show(controller.get().getSupportFragmentManager(), "kept");
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] dismissed = {false};
        fragment.setOnDismissListener(dialog -> dismissed[0] = true);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isShowing());
        assertFalse(dismissed[0]);
    }

    @Test
    public void fragmentMessagesShowOnlyWhileActiveAndFallBackToAToast() {
        BaseFragment fragment = new BaseFragment();
        // Before the fragment is added it has no host, so the message is dropped and no toast
        // appears. commitNow adds it synchronously, and the next message then shows as a toast.
        fragment.showSnackbarMessage("Hidden");
        assertNull(ShadowToast.getTextOfLatestToast());
        manager.beginTransaction().add(fragment, "base").commitNow();
        fragment.showSnackbarMessage("Shown");
        assertEquals("Shown", ShadowToast.getTextOfLatestToast());
    }
}
