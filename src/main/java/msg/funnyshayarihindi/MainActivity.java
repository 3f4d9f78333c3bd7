/*
 * Launcher screen: tapping the "open" view starts the editor with the field's text as the "gText"
 * extra.
 */
package msg.funnyshayarihindi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Launcher screen: the typed text opens the editor as its "gText" extra.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final EditText textField = findViewById(R.id.text);
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                // The text is read at click time, so an empty field sends an empty string.
                intent.putExtra("gText", textField.getText().toString());
                startActivity(intent);
            }
        });
    }
}
