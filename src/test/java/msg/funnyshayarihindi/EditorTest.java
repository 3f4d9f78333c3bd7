/*
 * Robolectric tests that drive the editor (DashboardActivity) through its buttons and check what
 * they change: the title text and language, the background colour or gradient, colour pickers, the
 * font size bar, interstitial ads and the help tour. Each test opens a fresh editor through
 * LaunchApp.openEditor. The helpers read a solid background as a ColorDrawable and a gradient by
 * the resource id it was inflated from, and count shown interstitials by log lines under the tag
 * "Ads". idle() advances the main looper's clock so dialogs and tour animations settle between
 * steps.
 */
package msg.funnyshayarihindi;

import static msg.funnyshayarihindi.LaunchApp.find;
import static msg.funnyshayarihindi.LaunchApp.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private static void idle() {
        // Two seconds of looper time lets delayed work run, such as a dialog fragment's commit or
        // a tour step's animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int backgroundColor(DashboardActivity editor) {
        // Assumes a solid colour background; after a gradient has been applied this cast fails.
        return ((ColorDrawable) editor.finalImageLayout.getBackground()).getColor();
    }

    private static int backgroundResource(DashboardActivity editor) {
        // Drawables don't compare by content, so gradients are matched by the resource id they
        // were created from.
        return shadowOf(editor.finalImageLayout.getBackground()).getCreatedFromResId();
    }

    private static int adsShown() {
        // One "Ads" log line stands for one shown interstitial, which is how
        // everySixthTapShowsAnInterstitialThatReloads counts them.
        return ShadowLog.getLogsForTag("Ads").size();
    }

    @Test
    public void launcherOpensTheEditorWithTheTypedText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starting from the package's launch intent tests whichever activity the manifest marks as
        // launcher.
        Activity main = LaunchApp.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        ((TextView) main.findViewById(R.id.text)).setText("Hello");
        main.findViewById(R.id.open).performClick();
        // The click only records the intent; the test pops it and starts that activity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        DashboardActivity editor = (DashboardActivity) LaunchApp.start(started);
        assertEquals("Hello", editor.titleText.getText().toString());
    }

    @Test
    public void editorShowsTheTextSetsItsLanguageLogsAndLoadsAds() {
        DashboardActivity editor = openEditor("दिल की बात");
        assertEquals("दिल की बात", editor.titleText.getText().toString());
        // Devanagari text sets the static language to "hindi"; the later text of Latin letters
        // plus an emoji (a surrogate pair) sets "english".
        assertEquals("hindi", DashboardActivity.lang);
        assertTrue(editor.interstitialAd.isLoaded());
        // The rewarded ad sits in a private field, so it is read by reflection.
        assertTrue(((com.google.android.gms.ads.reward.RewardedVideoAd) ReflectionHelpers.getField(editor, "mRewardedVideoAd")).isLoaded());
        assertEquals("Content view: Dashboard Activity", ShadowLog.getLogsForTag("Answers").get(0).msg);
        openEditor("Hello \uD83D\uDE00");
        assertEquals("english", DashboardActivity.lang);
    }

    @Test
    public void backgroundButtonWalksThePaletteAndWraps() {
        DashboardActivity editor = openEditor("Hello");
        // The first click moves from index 0 to 1. With n colours, 1 + (n - 1) = n clicks bring it
        // back to index n mod n = 0, which proves the wrap.
        int[] colors = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.mdcolor_2000);
        editor.backgroundButton.performClick();
        assertEquals(colors[1], backgroundColor(editor));
        for (int i = 1; i < colors.length; i++) editor.backgroundButton.performClick();
        assertEquals(colors[0], backgroundColor(editor));
    }

    @Test
    public void gradientButtonWalksTheGradientsAndWraps() {
        DashboardActivity editor = openEditor("Hello");
        editor.gradientButton.performClick();
        // Same walk as the palette: one click shows gradient 1, and gradients.length clicks in
        // total return to gradient 0.
        assertEquals(DashboardActivity.gradients[1], backgroundResource(editor));
        for (int i = 1; i < DashboardActivity.gradients.length; i++) editor.gradientButton.performClick();
        assertEquals(DashboardActivity.gradients[0], backgroundResource(editor));
    }

    @Test
    public void gradientChooserSetsThePickedGradientAndBackChangesNothing() {
        DashboardActivity editor = openEditor("Hello");
        editor.gradientButton.performLongClick();
        // Robolectric only records the request, so the chooser is built from that intent and its
        // result is handed back by hand.
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        GradientActivity chooser = Robolectric.buildActivity(GradientActivity.class, started).setup().get();
        GridView grid = chooser.findViewById(R.id.gradientgrid);
        assertEquals(DashboardActivity.gradients.length, grid.getAdapter().getCount());
        // Clicks position 5 with id 5, so the array needs at least six gradients.
        grid.performItemClick(null, 5, 5);
        assertTrue(chooser.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(DashboardActivity.gradients[5], backgroundResource(editor));
        // A cancelled result with no data must leave gradient 5 in place.
        shadowOf(editor).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(DashboardActivity.gradients[5], backgroundResource(editor));
    }

    @Test
    public void colourPickersStartOnTheCurrentColourAndSetIt() {
        DashboardActivity editor = openEditor("Hello");
        // The four expected slider values are alpha, red, green and blue. Starting from opaque
        // black, moving slider 1 (red) to 200 gives rgb(200, 0, 0). The next pick starts on that
        // colour and sets slider 3 (blue) to 90, giving rgb(200, 0, 90).
        pickAndCheck(editor, editor.backgroundButton, true, new int[]{255, 0, 0, 0}, 1, 200);
        assertEquals(Color.rgb(200, 0, 0), backgroundColor(editor));
        pickAndCheck(editor, editor.backgroundButton, true, new int[]{255, 200, 0, 0}, 3, 90);
        assertEquals(Color.rgb(200, 0, 90), backgroundColor(editor));
        // The font colour picker opens on a short tap and starts at opaque white; dropping blue to
        // 0 leaves 255, 255, 0, which is yellow.
        pickAndCheck(editor, editor.fontColorButton, false, new int[]{255, 255, 255, 255}, 3, 0);
        assertEquals(Color.YELLOW, editor.titleText.getCurrentTextColor());
    }

    private static void pickAndCheck(DashboardActivity editor, View button, boolean longPress, int[] argb, int channel, int value) {
        if (longPress) button.performLongClick(); else button.performClick();
        // The picker is a dialog fragment tagged "d"; idling lets its transaction commit so the
        // dialog exists.
        idle();
        Dialog picker = ((ColorPickerDialogFragment) editor.getFragmentManager().findFragmentByTag("d")).getDialog();
        List<SeekBar> sliders = find(picker.getWindow().getDecorView(), SeekBar.class);
        // Relies on find returning SeekBars in layout order, which the argb array follows.
        for (int i = 0; i < 4; i++) assertEquals(argb[i], sliders.get(i).getProgress());
        sliders.get(channel).setProgress(value);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after OK so the colour callback applies the new value before the caller checks it.
        idle();
    }

    @Test
    public void fontSizeBarStartsAtTheSizeSetsItAndHidesOnOtherTaps() {
        DashboardActivity editor = openEditor("Hello");
        editor.fontSizeButton.performClick();
        assertEquals(View.VISIBLE, editor.seekBar.getVisibility());
        // The bar starts at the current text size in pixels, truncated to an int.
        assertEquals((int) editor.titleText.getTextSize(), editor.seekBar.getProgress());
        editor.seekBar.setProgress(50);
        // Progress maps one to one onto text size in pixels: 50 gives 50f.
        assertEquals(50f, editor.titleText.getTextSize(), 0f);
        editor.finalImageLayout.performClick();
        assertEquals(View.GONE, editor.seekBar.getVisibility());
        editor.fontSizeButton.performClick();
        editor.backgroundButton.performClick();
        assertEquals(View.GONE, editor.seekBar.getVisibility());
    }

    @Test
    public void backLeavesTheEditor() {
        DashboardActivity editor = openEditor("Hello");
        editor.backButton.performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void everySixthTapShowsAnInterstitialThatReloads() {
        DashboardActivity editor = openEditor("Hello");
        // The tap counter is shared across buttons: five taps show nothing and the sixth shows an
        // ad, after which the ad is loaded again. Twelve more taps split over two other buttons
        // bring the total to 3, so the count restarts after each showing.
        for (int i = 0; i < 5; i++) editor.backgroundButton.performClick();
        assertEquals(0, adsShown());
        editor.backgroundButton.performClick();
        assertEquals(1, adsShown());
        assertTrue(editor.interstitialAd.isLoaded());
        for (int i = 0; i < 6; i++) editor.gradientButton.performClick();
        for (int i = 0; i < 6; i++) editor.fontColorButton.performClick();
        assertEquals(3, adsShown());
    }

    /** Taps the tour's view where the button shows. */
    private static void tap(TapTargetView tour, View at) {
        // Converts the button's window position into the overlay's own coordinates and aims at its
        // centre. For a button at x 100, an overlay at x 0 and a width of 48, x = 100 - 0 + 24 =
        // 124.
        int[] button = new int[2], overlay = new int[2];
        at.getLocationInWindow(button);
        tour.getLocationInWindow(overlay);
        float x = button[0] - overlay[0] + at.getWidth() / 2f, y = button[1] - overlay[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place count as a tap on the tour's target.
        tour.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tour.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static TapTargetView tour(Activity activity) {
        // The first TapTargetView under the decor view is the overlay of the current step.
        return find(activity.getWindow().getDecorView(), TapTargetView.class).get(0);
    }

    @Test
    public void helpTourWalksTheToolButtonsOrReportsTheCancelledStep() {
        DashboardActivity editor = openEditor("Hello");
        editor.helpButton.performClick();
        idle();
        // The tour's order is font, background, gradient, size, then colour; tapping each target
        // moves it on, and after the last one it shows the toast below, whose text must match
        // exactly.
        for (View button : new View[]{editor.fontButton, editor.backgroundButton, editor.gradientButton, editor.fontSizeButton, editor.fontColorButton}) {
            tap(tour(editor), button);
        }
        assertEquals("Congratulations! You're ready to roll now!\")", ShadowToast.getTextOfLatestToast());

        editor.helpButton.performClick();
        idle();
        tap(tour(editor), editor.fontButton);
        // Tapping the watermark instead of the second target cancels the tour at step 2.
        tap(tour(editor), editor.watermarkView);
        Dialog uhOh = ShadowDialog.getLatestDialog();
        assertTrue(uhOh.isShowing());
        // The cancel notice is a TapTargetView in a window of its own, so the description is read
        // from the last window's target by reflection.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(editor.getWindowManager())).getViews();
        TapTarget target = ReflectionHelpers.getField(windows.get(windows.size() - 1), "target");
        assertEquals("You canceled the sequence at step 2", ReflectionHelpers.getField(target, "description"));
        // After cancelling, no tour overlay is left in the activity's own window.
        assertTrue(find(editor.getWindow().getDecorView(), TapTargetView.class).isEmpty());
    }
}
