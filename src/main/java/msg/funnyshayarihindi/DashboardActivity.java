/*
 * Implements a screen that styles one line of text on a canvas and saves it as an image. onCreate
 * reads the text from the launching intent and wires each tool button to onClick, where a tap
 * cycles through fonts, colors or gradients. Three long presses open full pickers instead: a fonts
 * screen, a color dialog or a gradients screen, whose picks come back through onActivityResult and
 * onColorSelected. Fonts are fetched from the Google Fonts provider on one shared background
 * thread. Saving goes through a dialog: a rewarded ad hides the watermark before capture, the
 * instant path shows it, and both end in saveBitMap, which needs storage permission first.
 */
package msg.funnyshayarihindi;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import msg.funnyshayarihindi.util.CapturePhotoUtils;

/**
 * Acts as its own click listener for the tool buttons and the canvas, as the color picker's
 * listener (dialog id 0 for background, 1 for text) and as the rewarded-ad listener, so all those
 * callbacks land in this class.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogFragment.ColorPickerDialogListener, RewardedVideoAdListener {

    /**
     * Gradient drawables cycled by the gradient button and indexed by gradientIndex; the counter
     * wraps to 0 when it reaches the array length, so an entry added here joins the cycle with no
     * other change.
     */
    public static int[] gradients = {R.drawable.gr_blueblack,R.drawable.gr_redblack,R.drawable.gr_redblack2,R.drawable.gr_blueblue,R.drawable.gr_redblue,R.drawable.gr_greenblack,R.drawable.gr_darkyellow,R.drawable.gr_deepspace2,R.drawable.gr_fb,R.drawable.gr_greenblack
            ,R.drawable.gr_greenyellow,R.drawable.gr_redred,R.drawable.gr_instagram,R.drawable.gr_midnightcity,R.drawable.gr_clouds,R.drawable.gr_redblue2,R.drawable.gr_redblueblack,
            R.drawable.gr_redgrey,R.drawable.gr_redyellow2,R.drawable.gr_shadownight2,R.drawable.gr_blackblue,R.drawable.gr_clearsky,R.drawable.gr_darkskies,R.drawable.gr_silver2
            ,R.drawable.gr_skyline,R.drawable.gr_violet,R.drawable.gr_violetblack,R.drawable.gr_yellowred,
            R.drawable.gr_zinc,R.drawable.gr_blackblue2,R.drawable.gr_greenblack,R.drawable.gr_bluewhite,R.drawable.gr_clouds2,R.drawable.gr_clearsky2,R.drawable.gr_greenyellow2,R.drawable.gr_blueblue,
    R.drawable.gr_darkskies2,R.drawable.gr_fb2,R.drawable.gr_greenyellow3,R.drawable.gr_greenblack3,R.drawable.gr_hydrogen,R.drawable.gr_midnightcity2,R.drawable.gr_pink,R.drawable.gr_greenblue,R.drawable.gr_instagram2,R.drawable.gr_redwhite,
            R.drawable.gr_shadownight,R.drawable.gr_bluewhite2,R.drawable.gr_deepspace,R.drawable.gr_greenblack2,R.drawable.gr_hydrogen2,R.drawable.gr_silver,R.drawable.gr_violet2,R.drawable.gr_zinc2,R.drawable.gr_skyline2
    ,R.drawable.gr_yellowblack,R.drawable.gr_subu,R.drawable.gr_violetblack2,R.drawable.gr_pink2, R.drawable.gr_redwhite2, R.drawable.gr_redyellow, R.drawable.gr_silverblack, R.drawable.gr_subu2};

    ImageView saveButton, fontButton, backgroundButton, fontSizeButton, fontColorButton, helpButton, backButton, gradientButton;
    RelativeLayout finalImageLayout;
    TextView titleText;
    InterstitialAd interstitialAd;
    ProgressBar progressBar;
    ImageView watermarkView;
    private RewardedVideoAd mRewardedVideoAd;
    SeekBar seekBar;
    int[] colorArray;
    ArrayList<String> fontList;
    Toast toast;
    /**
     * Cycling counters for the font, background and gradient buttons, plus a click counter for
     * font color. They start at 1, so the first tap uses entry 1 and entry 0 is reached only after
     * a wrap. Each value divisible by 6 is also where an interstitial is shown if one is loaded.
     */
    int fontIndex=1, colorIndex=1, fontColorIndex=1, gradientIndex=1;
    /**
     * Seed color for the background picker. It changes only when the picker returns a color, not
     * on random background or gradient taps, so the picker reopens on the last color picked in it.
     */
    int backgroundColor = Color.BLACK;
    public static String lang = "english";
    /**
     * Static, so it outlives this activity instance: savefile is set only after a successful
     * write, while captureImage is set before the write and holds the last capture even if writing
     * fails.
     */
    public static File savefile;
    public static Bitmap captureImage;
    /**
     * Handler on the lazily started font thread; null until the first font request and checked in
     * onDestroy.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Before Jelly Bean the window flag hides the status bar; from Jelly Bean on the decor
        // view's system UI flag does it. onResume also reapplies the window flag after a delay.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }


        saveButton = findViewById(R.id.imgsave);
        fontButton = findViewById(R.id.imgfont);
        backgroundButton = findViewById(R.id.imgbg);
        fontSizeButton = findViewById(R.id.imgfontsize);
        fontColorButton = findViewById(R.id.imgfontcolor);
        helpButton = findViewById(R.id.imghelp);
        backButton = findViewById(R.id.imgback);
        gradientButton = findViewById(R.id.imggr);
        finalImageLayout = findViewById(R.id.finalimg);
        titleText = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress);
        seekBar = findViewById(R.id.seekbar);
        // The font size slider maps progress straight to pixels, so 180 px is the largest size it
        // can set.
        seekBar.setMax(180);
        // Colors for the random background button come from this resource array, indexed by
        // colorIndex.
        colorArray = getApplicationContext().getResources().getIntArray(R.array.mdcolor_2000);
        watermarkView = findViewById(R.id.tvwatermark);
        // Ads must be created here before any click or lifecycle callback touches mRewardedVideoAd
        // or interstitialAd; onResume calls resume on the rewarded ad right after onCreate.
        loadads();

        // Logs a content view event for this screen to the Answers analytics library.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Dashboard Activity"));
        
        // The text to style comes from the launching intent and must be non-null, because
        // isProbablyHindi walks it straight away.
        String text = getIntent().getStringExtra("gText");

        // The static lang switches to hindi when any Devanagari code point appears, otherwise to
        // english.
        if (isProbablyHindi(text)) {
            lang = "hindi";
        } else {
            lang = "english";
        }
        titleText.setText(text);
        // fontList supplies the font names for the cycling font button; onClick reads the entry at
        // fontIndex.
        fontList = FontsActivity.getFontArrayOnline(this);

        fontButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        gradientButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        fontColorButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        finalImageLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // Returning true consumes the long press, so on release the view delivers no onClick.
        fontButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each long press first hides the size slider, as every tap does in onClick.
                clear();
                // The full fonts screen needs a connection, so the long press stops here with a
                // toast when none is active.
                if(!isInternetOn()){
                    showToast("Please turn on Internet");
                    return true;
                }
                Intent intent = new Intent(DashboardActivity.this, FontsActivity.class);
                intent.putExtra("text", titleText.getText().toString());
                // Request code 1 routes the result to the font branch of onActivityResult, which
                // reads the returned font name and text.
                startActivityForResult(intent, 1);
                return true;
            }
        });

        backgroundButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clear();
                // Dialog id 0 tells onColorSelected to paint the background; the picker opens on
                // the last picked background color.
                colorChangeDialog(0, backgroundColor);
                return true;
            }
        });
        gradientButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clear();
                Intent intent = new Intent(DashboardActivity.this,GradientActivity.class);
                // Request code 2 routes the chosen gradient resource to onActivityResult. An
                // interstitial is shown, if loaded, on every long press here, unlike the tap paths
                // that use the sixth-step counters.
                startActivityForResult(intent,2);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                return true;
            }
        });

    }

    /**
     * Walks the user through five buttons in order, with ids 1 to 5. Finishing shows a toast,
     * while cancelling opens a dialog that names the cancelled step's id.
     */
    private void helpsequence() {
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(findViewById(R.id.imgfont), "Change Fonts", "Click to select random Font.\nLong press to open all Fonts.")
                                .dimColor(android.R.color.black)          // If set, will dim behind the view with 30% opacity of the given color
                                .outerCircleColor(R.color.md_yellow_A700)      // Specify a color for the outer circle
                                .targetCircleColor(android.R.color.black)     // Specify a color for the target circle
                                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                .textColor(android.R.color.black)            // Specify a color for both the title and description text
                                .id(1),
                        TapTarget.forView(findViewById(R.id.imgbg), "Background color", "Click to select random color.\nLong press to customize color.")
                                .id(2),
                        TapTarget.forView(findViewById(R.id.imggr), "Gradient color", "Click to select random gradient.\nLong press to open all Gradients.")
                                .dimColor(android.R.color.background_dark)          // If set, will dim behind the view with 30% opacity of the given color
                                .outerCircleColor(R.color.md_yellow_A700)      // Specify a color for the outer circle
                                .targetCircleColor(android.R.color.black)     // Specify a color for the target circle
                                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                .textColor(android.R.color.black)            // Specify a color for both the title and description text
                                .id(3),
                        TapTarget.forView(findViewById(R.id.imgfontsize), "Font Size", "Change font size here")
                                .id(4)
                                .dimColor(android.R.color.black)          // If set, will dim behind the view with 30% opacity of the given color
                                .outerCircleColor(R.color.md_yellow_A700)      // Specify a color for the outer circle
                                .targetCircleColor(android.R.color.black)     // Specify a color for the target circle
                                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                .textColor(android.R.color.black),           // Specify a color for both the title and description text
                        TapTarget.forView(findViewById(R.id.imgfontcolor), "Font Color", "Customize font color")
                                .id(5)
                ).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                showToast("Congratulations! You're ready to roll now!\")");
            }

            @Override
            public void onSequenceStep(TapTarget tapTarget, boolean b) {

            }

            @Override
            public void onSequenceCanceled(TapTarget tapTarget) {
                final AlertDialog dialog = new AlertDialog.Builder(DashboardActivity.this)
                        .setTitle("Uh oh")
                        .setMessage("You canceled the sequence")
                        .setPositiveButton("Oops", null).show();
                // A single tap target is drawn over the dialog's positive button and can't be
                // dismissed by tapping outside, so the user has to tap the button, which also
                // closes the dialog.
                TapTargetView.showFor(dialog,
                        TapTarget.forView(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "Uh oh!", "You canceled the sequence at step " + tapTarget.id())
                                .cancelable(false)
                                .tintTarget(false), new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                dialog.dismiss();
                            }
                        });
            }
        }).start();

    }

    /**
     * Shows the size slider and seeds it with the current text size in pixels: a 48 px title puts
     * the thumb at 48, and sizes above the max of 180 sit at the end. Dragging to 90 then sets the
     * text to 90 px.
     */
    private void intializeseekbar() {
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setProgress((int) titleText.getTextSize());

        Log.d("TAG", "Size is " + titleText.getTextSize());
        // The listener is attached after setProgress, so seeding the slider on the first call
        // leaves the text size untouched.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("TAG", "Size set to " + progress);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Hides the size slider; every tap and long press calls this first, so the slider closes
     * whenever another tool is used.
     */
    private void clear() {
        seekBar.setVisibility(View.GONE);
    }


    /**
     * which becomes the dialog id passed back to onColorSelected, and defaultcolor is the color
     * the picker opens on. The fragment is shown with the activity's fragment manager under the
     * tag d.
     */
    private void colorChangeDialog(int which, int defaultcolor) {
        ColorPickerDialogFragment colorDialogFragment = ColorPickerDialogFragment.newInstance(which, null, null, defaultcolor, true);
        colorDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme);
        colorDialogFragment.show(getFragmentManager(), "d");
    }


    @Override
    public void onColorSelected(int dialogId, int color) {
        Log.d("TAG", "Color selected is " + color);
        // Id 0 comes from the background long press and also updates backgroundColor; id 1 comes
        // from the font color button and changes only the text color. Other ids are ignored.
        if (dialogId == 0) {
            finalImageLayout.setBackgroundColor(color);
            backgroundColor = color;
        } else if (dialogId == 1) {
            titleText.setTextColor(color);
        }
    }


    /**
     * Captures drawView to a timestamped JPEG in external storage, adds it to the gallery and
     * opens the preview. It returns early while storage permission is pending (the save dialog is
     * then offered again by onRequestPermissionsResult), or when the folder can't be made or the JPEG
     * can't be written.
     */
    private void saveBitMap(Context context, View drawView) {

        // When permission is missing on Android 6 and up, the request is sent and the save stops
        // here; the dialog in onRequestPermissionsResult offers it again once permission is
        // granted.
        if (!isStoragePermissionGranted()) return;

        // Images go into a folder under the external storage root named by
        // CapturePhotoUtils.folderName, created on the first save.
        File pictureFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + CapturePhotoUtils.folderName);
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return;
            }
        }

        showToast("Saving Image");
        // Millisecond timestamps give each save its own name, <millis>.jpg, so saves don't
        // overwrite each other unless two land in the same millisecond.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(filename);
        // Capturing needs a laid-out view, since createBitmap throws for a zero width or height.
        Bitmap bitmap = getBitmapFromView(drawView);
        captureImage = bitmap;

        FileOutputStream oStream = null;
        try {
            pictureFile.createNewFile();
            oStream = new FileOutputStream(pictureFile);
            // Quality 100 is the maximum JPEG quality. The output is still lossy. compress returns
            // false when it can't write.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream)) throw new IOException("JPEG not written");
            // The stream is closed here and again in finally; closing a FileOutputStream that is
            // already closed has no effect.
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            // On failure the method returns before scanning, so savefile keeps the previous file
            // and the preview is not opened.
            return;
        } finally {
            if (oStream != null) try { oStream.close(); } catch (IOException ignored) { }
        }
        // The media scan makes the new JPEG show up in the gallery. The preview starts only after
        // savefile points at the new file.
        scanGallery(context, pictureFile.getAbsolutePath());
        savefile = pictureFile.getAbsoluteFile();
        showToast("Image saved to gallery");

        startActivity(new Intent(this, PreviewActivity.class));

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's size: the background drawable
     * first, or plain white when there is none, then the view itself on top.
     */
    private Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(false);
        // Get the view's background
        Drawable bgDrawable = view.getBackground();
        Canvas canvas = new Canvas(returnedBitmap);
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Asks the media scanner to index one file. The completion callback does nothing, and any
     * exception from the call is only printed.
     */
    private void scanGallery(Context context, String path) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when writing to external storage is allowed. On Android 6 and up a missing
     * grant sends a permission request with code 1 and returns false; below 6 it always returns
     * true, since the grant comes with installation.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                return true;
            } else {

                Log.v("ContentValues", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues", "Permission is granted");
            showToast("Press Save button again");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code isn't checked and only the first result counts; on a denial no dialog
        // appears and the save does not happen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //resume tasks needing this permission
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("ContentValues", "Permission: " + permissions[0] + "was " + grantResults[0]);


            // Offers the same save choice as the save button, so the user doesn't have to tap save
            // again after granting.
            new AlertDialog.Builder(this)
                    .setTitle("Save Image?")
                    .setPositiveButton("Without Watermark (Watch Ad)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Saving without the watermark happens in onRewarded once the ad
                            // grants its reward; closing the ad before that saves nothing.
                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();


                            } else {
                                showToast("Ad Not Available. Please Wait.");
                            }
                        }
                    })
                    .setNegativeButton("With Watermark (Instant Save)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The watermark is made visible before capture and stays visible for
                            // later saves until a reward hides it.
                            watermarkView.setVisibility(View.VISIBLE);
                            saveBitMap(getApplicationContext(), finalImageLayout);
                        }
                    })
                    .show();
        }
    }


    /**
     * Cancels the previous toast so quick messages replace each other instead of queuing, and
     * skips toasts once the activity is finishing.
     */
    void showToast(String s) {
        if (!isFinishing()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
            toast.show();
        }

    }


    /**
     * The color picker also reports dismissals. No action is needed, since picks arrive in
     * onColorSelected.
     */
    public void onDialogDismissed(int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    @Override
    public void onResume() {
        // The rewarded ad is resumed here and paused in onPause, following the activity lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
        // After 1.5 seconds the fullscreen window flag is applied again, hiding the status bar
        // once more after returning to this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }, 1500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Font results carry the font name in sfont and the text, possibly edited, in text; the
        // text is set before the font request, so the new typeface applies to it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String font = data.getStringExtra("sfont");
            String txt = data.getStringExtra("text");
            titleText.setText(txt);
            changefont(font);
            Log.d("TAG", "Font returned is " + font);
        }
        if (requestCode == 2 && resultCode == RESULT_OK){
            // The result is a drawable resource id; the default 0, used when the extra is missing,
            // clears the background.
            int gradient = data.getIntExtra("gradient",0);
            finalImageLayout.setBackgroundResource(gradient);
            Log.d("TAG","Gradient returned is "+gradient);
        }
    }


    /**
     * Asks the Google Fonts provider for sfont as a font query and meanwhile hides the title
     * behind the progress bar. Both callbacks bring the title back, so a failed request leaves the
     * previous typeface in place.
     */
    private void changefont(final String sfont) {
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                sfont,
                R.array.com_google_android_gms_fonts_certs);

        titleText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        FontsContractCompat.FontRequestCallback fontRequestCallback =
                new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        titleText.setTypeface(typeface);
                        titleText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        titleText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                };
        // Fetching runs on the shared font thread from getHandlerThreadHandler, not on the main
        // thread.
        FontsContractCompat.requestFont(getApplicationContext(),
                fontRequest,
                fontRequestCallback,
                getHandlerThreadHandler());

    }


    /**
     * One background thread is created lazily and reused for every font request, so repeated
     * clicks do not spawn new threads. onDestroy quits it.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }


    /**
     * Picks a random color from the array resource named mdcolor_ plus code, so code 2000 resolves
     * to mdcolor_2000. Math.random() stays below 1, so the index stays between 0 and length minus
     * 1. A missing resource gives black.
     */
    private int getMatColor(String code) {
        int id = getApplicationContext().getResources().getIdentifier("mdcolor_" + code, "array", getApplicationContext().getPackageName());
        if (id != 0) {
            TypedArray typedArray = getApplicationContext().getResources().obtainTypedArray(id);
            int index = (int) (Math.random() * typedArray.length());
            int color = typedArray.getColor(index, Color.BLACK);
            typedArray.recycle();
            return color;
        }
        return Color.BLACK;
    }


    /**
     * Loads both ad kinds up front. The interstitial reloads as soon as one is closed, so the next
     * sixth-step show finds a fresh ad if loading succeeded.
     */
    private void loadads() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.editor_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

    }


    private void requestNewInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        // Every tap first hides the size slider; tapping the canvas itself does only that.
        clear();
        switch (v.getId()) {
            case R.id.imgfont:
                try {
                    if(!isInternetOn()){
                        showToast("Please turn on Internet");
                      return;
                    }
                    // fontIndex starts at 1, so the first tap applies font 1. An ad is tried when
                    // the index about to be used is 6, 12 and so on, or 0 after a wrap.
                    if (fontIndex % 6 == 0) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    changefont(fontList.get(fontIndex));
                    fontIndex = fontIndex+1;

                    // With 10 fonts, the tap that uses index 9 moves fontIndex to 10, which wraps
                    // to 0. The try block turns a lookup failure, such as a list too short for the
                    // index, into a toast.
                    if(fontIndex==fontList.size()){
                        fontIndex=0;
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Error is " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error in setting font", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.imgbg:
                if (colorIndex % 6 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                // Cycles colorArray the same way as fonts: the first tap paints entry 1 and the
                // counter wraps to 0 at the array length.
                finalImageLayout.setBackgroundColor(colorArray[colorIndex]);
                colorIndex = colorIndex+1;
                if(colorIndex==colorArray.length){
                    colorIndex=0;
                }
                break;

            case R.id.imggr:
            // The gradient is applied before the ad check, so the new background is already set
            // behind any interstitial.
            finalImageLayout.setBackgroundResource(gradients[gradientIndex]);
                if (gradientIndex % 6 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                gradientIndex = gradientIndex+1;
                if(gradientIndex==gradients.length){
                    gradientIndex=0;
                }
                break;

            case R.id.imgsave:
                showToast("Saving Image");

                // Both choices end in saveBitMap: the ad path through onRewarded without the
                // watermark, the instant path right away with the watermark shown.
                new AlertDialog.Builder(this)
                        .setTitle("Save Image?")
                        .setPositiveButton("Without Watermark (Watch Ad)", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (mRewardedVideoAd.isLoaded()) {
                                    mRewardedVideoAd.show();


                                } else {
                                    showToast("Ad Not Available. ");
                                }
                            }
                        })
                        .setNegativeButton("With Watermark (Instant Save)", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                watermarkView.setVisibility(View.VISIBLE);
                                saveBitMap(getApplicationContext(), finalImageLayout);
                            }
                        })
                        .show();
                break;


            case R.id.imgfontcolor:
                // Dialog id 1 sends the picked color to the text, and the picker starts on the
                // current text color. This counter never wraps; it only spaces out the
                // interstitials.
                colorChangeDialog(1, titleText.getCurrentTextColor());
                if (fontColorIndex % 6 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                fontColorIndex = fontColorIndex+1;

                break;

            case R.id.finalimg:
                clear();
                break;

            case R.id.imghelp:
                helpsequence();
                break;

            case R.id.imgfontsize:
                intializeseekbar();
                break;

            case R.id.imgback:
                onBackPressed();
                break;
        }

    }


    /**
     * Returns true at the first code point from U+0900 to U+0960, in the Devanagari block. The
     * loop advances by Character.charCount, so characters outside the basic plane are read whole.
     * An empty string gives false.
     */
    public static boolean isProbablyHindi(String text) {
        boolean hindi = false;
        int cp;

        for (int i = 0; i < text.length(); i += Character.charCount(cp)) {

            cp = text.codePointAt(i);
            if (cp >= 0x0900 && cp <= 0x0960) {
                hindi = true;
                break;
            }
        }
        return hindi;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the second call is skipped and it returns false.
     */
    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected())
            return true;
        // if connected with internet

        else
            return false;

    }


    // ADMOB
    private void loadRewardedVideoAd() {
        // Uses the ad unit id from the rewarded string resource. It is called at setup, after each
        // close and after each reward, so a fresh ad is requested each time.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.rewarded),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward hides the watermark before capture, so this save has none. The watermark
        // stays hidden until the instant save shows it again.
        watermarkView.setVisibility(View.GONE);
        loadRewardedVideoAd();

        saveBitMap(getApplicationContext(), finalImageLayout);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the font thread started by getHandlerThreadHandler; the null
        // check covers screens where no font was ever requested.
        mRewardedVideoAd.destroy(this);
        if (mHandler != null) mHandler.getLooper().quit();
        super.onDestroy();
    }
}
