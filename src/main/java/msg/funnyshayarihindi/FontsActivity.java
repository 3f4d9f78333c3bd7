/*
 * Lets the user pick a font family for the editor's text while still editing that text, then hands
 * both back as this activity's result. onCreate fills the field from the "text" extra and lists
 * the families from getFontArrayOnline. The item click puts the tapped family in "sfont" and the
 * field's current text in "text", then finishes with RESULT_OK. The list depends on the static
 * DashboardActivity.lang, so that must be set before this screen opens.
 */
package msg.funnyshayarihindi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the downloadable fonts beside the editor's text. Tapping one returns it as "sfont" with the
 * edited text as "text".
 */
public class FontsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        final EditText textField = findViewById(R.id.text);
        textField.setText(getIntent().getStringExtra("text"));
        // Kept final so the click listener indexes the very list the adapter shows, making a
        // clicked position a direct index into it.
        final ArrayList<String> fonts = getFontArrayOnline(this);
        ListView fontListView = findViewById(R.id.fontlist);
        fontListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fonts));
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("sfont", fonts.get(position));
                // Read at tap time, so edits made on this screen travel back with the chosen font.
                data.putExtra("text", textField.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * The Google Fonts families offered for DashboardActivity.lang: ones that carry Devanagari for
     * "hindi", else Latin ones.
     */
    public static ArrayList<String> getFontArrayOnline(Context context) {
        // Only the exact, case-sensitive value "hindi" selects the Hindi list; any other language
        // gets the English one.
        int id = DashboardActivity.lang.equals("hindi") ? R.array.fonts_hindi : R.array.fonts_english;
        // Entries keep the resource array's order.
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(id)));
    }
}
