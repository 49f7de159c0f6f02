/*
 * Puts AppState.finalBitmap into the image view once, in onCreate; the value lives in this
 * process's memory, so the editor must set it before starting this screen.
 */
package thm.dpmaker.santaclaus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import thm.dpmaker.santaclaus.R;
import thm.dpmaker.santaclaus.utils.AppState;

/**
 * Shows the flattened picture that the editor's confirm left in AppState.finalBitmap.
 */
public class FinalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.img_final)).setImageBitmap(AppState.finalBitmap);
    }
}
