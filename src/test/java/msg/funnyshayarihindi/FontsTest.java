/*
 * Robolectric tests of the editor's downloadable fonts: the font button stepping through fontList,
 * the long-press chooser round trip through FontsActivity, and what happens without the Play
 * services provider or a network. Before each test, LaunchApp.installPlayServices installs the
 * provider package and content provider that the font requests go through. Fonts load on a
 * background "fonts" thread, so tests call finishFontWork before checking. A loaded typeface is
 * identified by the width of "Hello world" drawn in it, compared with the provider's .ttf file of
 * the same family.
 */
package msg.funnyshayarihindi;

import static msg.funnyshayarihindi.LaunchApp.finishFontWork;
import static msg.funnyshayarihindi.LaunchApp.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.fonts.FontsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Native graphics mode gives Paint real font metrics, which is what lets the measured widths tell
 * fonts apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsTest {

    @Before
    public void installPlayServices() {
        LaunchApp.installPlayServices();
    }

    /** The width of a line in the typeface, which tells the provider's fonts apart. */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(40);
        return paint.measureText("Hello world");
    }

    private static float providerFontWidth(String family) throws Exception {
        // The provider's font files sit next to the FontsProvider class as family + ".ttf".
        return width(Typeface.createFromFile(new File(FontsProvider.class.getResource(family + ".ttf").toURI())));
    }

    @Test
    public void fontButtonSetsTheNextFontOfTheList() throws Exception {
        DashboardActivity editor = openEditor("Hello world");
        editor.fontButton.performClick();
        // While a font loads, the title is hidden and the progress bar shows in its place.
        assertEquals(View.GONE, editor.titleText.getVisibility());
        assertEquals(View.VISIBLE, editor.progressBar.getVisibility());
        finishFontWork();
        assertEquals(View.VISIBLE, editor.titleText.getVisibility());
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        // The first click applies entry 1 and the second entry 2, so the editor starts at index 0
        // and advances by one per click.
        assertEquals(providerFontWidth(editor.fontList.get(1)), width(editor.titleText.getTypeface()), 0f);
        editor.fontButton.performClick();
        finishFontWork();
        assertEquals(providerFontWidth(editor.fontList.get(2)), width(editor.titleText.getTypeface()), 0f);
    }

    @Test
    public void chooserReturnsThePickedFontAndTheEditedText() throws Exception {
        DashboardActivity editor = openEditor("Hello world");
        editor.fontButton.performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        FontsActivity chooser = Robolectric.buildActivity(FontsActivity.class, started.intent).setup().get();
        EditText field = chooser.findViewById(R.id.text);
        assertEquals("Hello world", field.getText().toString());
        field.setText("Hello there");
        ListView fonts = chooser.findViewById(R.id.fontlist);
        // Picks the family at position 4; the test later reads the same item from the adapter to
        // compare widths.
        fonts.performItemClick(null, 4, 4);
        // The chooser's result is passed back by hand, and the chosen font then loads on the
        // "fonts" thread.
        shadowOf(editor).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        finishFontWork();
        // The text edited in the chooser replaces the title.
        assertEquals("Hello there", editor.titleText.getText().toString());
        assertEquals(providerFontWidth((String) fonts.getAdapter().getItem(4)), width(editor.titleText.getTypeface()), 0f);
    }

    @Test
    public void withoutTheFontsProviderTheTextShowsAgain() {
        DashboardActivity editor = openEditor("Hello world");
        // Removing the package makes the font request fail; the title must reappear, the spinner
        // go away, and the typeface stay the same object.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        Typeface before = editor.titleText.getTypeface();
        editor.fontButton.performClick();
        finishFontWork();
        assertEquals(View.VISIBLE, editor.titleText.getVisibility());
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        assertSame(before, editor.titleText.getTypeface());
    }

    @Test
    public void withoutNetworkBothFontEntriesOnlyAskForInternet() {
        DashboardActivity editor = openEditor("Hello world");
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, both the tap and the long press stop at a toast, so two toasts
        // show, no chooser starts and the typeface stays as it was.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Typeface before = editor.titleText.getTypeface();
        editor.fontButton.performClick();
        editor.fontButton.performLongClick();
        finishFontWork();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please turn on Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertSame(before, editor.titleText.getTypeface());
    }

    @Test
    public void fontListFollowsTheLanguageOfTheText() {
        Context app = RuntimeEnvironment.getApplication();
        // The editor's fontList equals the resource array chosen by the language of its text.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.fonts_hindi)), openEditor("दिल की बात").fontList);
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.fonts_english)), openEditor("Hello").fontList);
    }
}
