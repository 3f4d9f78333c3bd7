/*
 * Shows a grid of gradient drawables taken from the static DashboardActivity.gradients array, and
 * returns the tapped one's drawable resource id as "gradient" with RESULT_OK. The adapter reads
 * that array directly for its count, items and images, so a grid position always equals an array
 * index. The click listener relies on that to look up the id, and the activity keeps no state of
 * its own.
 */
package msg.funnyshayarihindi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows every entry of DashboardActivity.gradients. Tapping one returns its drawable id as
 * "gradient".
 */
public class GradientActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient);
        GridView gradientGrid = findViewById(R.id.gradientgrid);
        gradientGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return DashboardActivity.gradients.length;
            }

            @Override
            public Object getItem(int position) {
                return DashboardActivity.gradients[position];
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position, the same index the click listener uses.
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Reuses a recycled cell when given one; the cast holds because this adapter only
                // ever creates ImageViews.
                ImageView imageView = view == null ? new ImageView(GradientActivity.this) : (ImageView) view;
                // Each cell spans the column width and is 160 raw pixels tall, not dp; FIT_XY then
                // stretches the gradient to fill it without keeping its aspect ratio.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Set on every call because a recycled view still shows the drawable of its
                // previous position.
                imageView.setImageResource(DashboardActivity.gradients[position]);
                return imageView;
            }
        });
        gradientGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returns the drawable resource id itself rather than the position, so the caller
                // can apply it without the array.
                setResult(RESULT_OK, new Intent().putExtra("gradient", DashboardActivity.gradients[position]));
                finish();
            }
        });
    }
}
