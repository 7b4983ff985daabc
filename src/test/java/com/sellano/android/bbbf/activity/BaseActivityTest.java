package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sellano.android.bbbf.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);

    @Test
    public void withoutACoordinatorLayoutMessagesFallBackToAToast() {
        activity.showSnackbarMessage("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        activity.showSnackbarErrorMessage("Failed", "Retry", null);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionHelpersCheckAndRequest() {
        String permission = Manifest.permission.C2D_MESSAGE;
        assertFalse(activity.hasPermission(permission));
        shadowOf(activity.getApplication()).grantPermissions(permission);
        assertTrue(activity.hasPermission(permission));

        activity.requestPermissionsSafely(new String[]{permission}, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
