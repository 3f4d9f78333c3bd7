// Stand-in for the colorpickerview library's ColorPickerDialogFragment, which is not served: own code
// written from the app's calls. It has one slider per channel (alpha only when asked) and a swatch of the
// colour. OK hands the colour to the showing activity's onColorSelected; any dismissal calls its
// onDialogDismissed.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Keeps the colour being edited in the one field: onCreateDialog seeds it from the arguments that
 * newInstance stored, each slider's listener rewrites its byte, and OK reports the field's value.
 * The showing activity must implement ColorPickerDialogListener, or the cast at OK or at dismissal
 * throws ClassCastException.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private int color;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText, int initialColor, boolean showAlphaSlider) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okButtonText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlphaSlider);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        color = args.getInt("color");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final View swatch = new View(getActivity());
        swatch.setBackgroundColor(color);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // Each slider sets one byte of the colour: alpha, red, green, blue.
        for (final int shift : new int[]{24, 16, 8, 0}) {
            if (shift == 24 && !args.getBoolean("alpha")) continue;
            SeekBar slider = new SeekBar(getActivity());
            slider.setMax(255);
            slider.setProgress((color >>> shift) & 0xFF);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (value << shift);
                    swatch.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(slider);
        }
        String title = args.getString("title"), ok = args.getString("ok");
        return new AlertDialog.Builder(getActivity(), getTheme())
                .setTitle(title != null ? title : "Pick a colour")
                .setView(layout)
                .setPositiveButton(ok != null ? ok : "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt("id"), color);
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
    }
}
