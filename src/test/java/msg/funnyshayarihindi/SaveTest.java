/*
 * Robolectric tests of saving the edited picture. The save button's dialog offers an instant save
 * (negative button), which keeps the watermark, and an ad-backed save (positive button), which
 * hides the watermark once a rewarded ad is loaded. A save writes one .jpg named only with digits
 * into the CapturePhotoUtils folder on external storage. watermarkPixel decodes it and samples the
 * pixel under the watermark view's centre, so a red value above 200 means the watermark was drawn
 * and one below 40 means it was left out. Storage permission is granted at the start of each test
 * except the last, which checks the request path.
 */
package msg.funnyshayarihindi;

import static msg.funnyshayarihindi.LaunchApp.openEditor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;

import msg.funnyshayarihindi.util.CapturePhotoUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    /**
     * Resolved the same way as the editor's save folder, from the external storage root and the
     * shared folder name.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), CapturePhotoUtils.folderName);

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Presses that button of the save dialog that shows last. */
    private static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so work posted by the click, such as writing the file, the toast and starting the
        // preview, runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(DashboardActivity editor, int button) {
        editor.saveButton.performClick();
        choose(button);
    }

    /** The one saved picture's pixel at the middle of the watermark. */
    private int watermarkPixel(DashboardActivity editor) {
        File[] saved = folder.listFiles();
        // Asserts exactly one file, so each test can take part in only one successful save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View mark = editor.watermarkView;
        // Samples at left + width/2 and top + height/2 of the watermark. For left 20, width 100,
        // top 300 and height 40 that is (70, 320), which only hits the watermark if the picture
        // has the layout's own size and origin.
        return picture.getPixel(mark.getLeft() + mark.getWidth() / 2, mark.getTop() + mark.getHeight() / 2);
    }

    @Test
    public void instantSaveWritesTheJpegWithTheWatermarkAndOpensThePreview() {
        grantStorage();
        DashboardActivity editor = openEditor("Hello");
        assertFalse(folder.exists());
        save(editor, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, editor.watermarkView.getVisibility());
        assertTrue(Color.red(watermarkPixel(editor)) > 200);
        assertEquals("Image saved to gallery", ShadowToast.getTextOfLatestToast());
        // The media scanner must have received exactly the saved file's path.
        assertEquals(Set.of(DashboardActivity.savefile.getPath()), ShadowMediaScannerConnection.getSavedPaths());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // The preview shows the very Bitmap the editor kept, not a copy read back from the file.
        assertSame(DashboardActivity.captureImage, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview)).getDrawable()).getBitmap());
        assertEquals(DashboardActivity.savefile.getPath(), ((TextView) preview.findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void adSaveLeavesTheWatermarkOutOnlyWhenAnAdIsLoaded() {
        grantStorage();
        DashboardActivity editor = openEditor("Hello");
        RewardedVideoAd ad = ReflectionHelpers.getField(editor, "mRewardedVideoAd");
        // Clears the ad's loaded flag by reflection so the positive button finds no ad, shows the
        // toast and writes nothing.
        ReflectionHelpers.setField(ad, "loaded", false);
        save(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ad Not Available. ", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());
        // Loading again makes the ad available, so the next ad save goes through without the
        // watermark.
        ad.loadAd("rewarded", new AdRequest.Builder().build());
        save(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, editor.watermarkView.getVisibility());
        assertTrue(Color.red(watermarkPixel(editor)) < 40);
        assertEquals(PreviewActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithoutPermissionRequestsItAndOffersTheDialogAgainOnGrant() {
        DashboardActivity editor = openEditor("Hello");
        // Without the permission the instant save writes nothing and asks for
        // WRITE_EXTERNAL_STORAGE instead.
        save(editor, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(folder.exists());
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        Dialog first = ShadowDialog.getLatestDialog();
        grantStorage();
        // Feeds the grant back as the system would; the editor must then show a new save dialog,
        // whose instant save writes the file.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotSame(first, ShadowDialog.getLatestDialog());
        choose(DialogInterface.BUTTON_NEGATIVE);
        // Called for its checks: exactly one digit-named .jpg now exists.
        watermarkPixel(editor);
    }
}
