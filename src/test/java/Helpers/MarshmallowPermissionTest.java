/*
 * Checks MarshmallowPermission's storage flow against Robolectric's shadows: the check fails until
 * the permission is granted, a request goes out with code 2 for WRITE_EXTERNAL_STORAGE, and once a
 * rationale should be shown a toast takes the place of the request.
 */
package Helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarshmallowPermissionTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with its own activity, no
     * permission granted and no request recorded.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final MarshmallowPermission permission = new MarshmallowPermission();

    @Test
    public void requestsStoragePermissionUntilGranted() {
        assertFalse(permission.checkPermissionForExternalStorage(activity));
        permission.requestPermissionForExternalStorage(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The shadow application grants the permission the way a user's answer would.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(permission.checkPermissionForExternalStorage(activity));
    }

    @Test
    public void showsTheToastInsteadOnceTheUserHasDenied() {
        // Simulates a user who has already denied once, the case where
        // shouldShowRequestPermissionRationale returns true.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        permission.requestPermissionForExternalStorage(activity);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("External Storage permission needed."));
    }
}
