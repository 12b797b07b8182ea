/*
 * Shows the tutorial image layout and finishes itself as soon as the image is tapped, returning to
 * whatever was underneath.
 */
package me.evlerio.hijrishamsi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class PopUpImage extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_pop_up_image);

        ImageView imageView = findViewById(R.id.your_image);
        imageView.setClickable(true);
        imageView.setOnClickListener(this::closeOnClick);
    }

    private void closeOnClick(View view) {
        finish();
    }
}
