package msg.funnyshayarihindi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the picture that the editor saved last, and where it was saved.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ((ImageView) findViewById(R.id.preview)).setImageBitmap(DashboardActivity.captureImage);
        ((TextView) findViewById(R.id.path)).setText(DashboardActivity.savefile.getPath());
    }
}
