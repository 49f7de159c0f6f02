/*
 * Builds one text tab per entry of CATEGORIES and a grid whose adapter reads the icons of the set
 * named by the category field, so a tab tap only has to change that field and tell the adapter.
 * category is 1-based, matching the tab labels and the CATAGORY_NAME answer, and every lookup
 * subtracts one. A tap on an icon ends the screen with RESULT_OK and both extras; leaving by back
 * sets no result here.
 */
package thm.dpmaker.santaclaus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import thm.dpmaker.santaclaus.R;
import thm.dpmaker.santaclaus.utils.ImageResources;

/**
 * The sticker picker: a tab per category and the chosen category's icons. A tapped icon goes back
 * to the editor as CATAGORY_NAME ("1" to "8") and SELECT_SMILEY_POSITION (its index there).
 */
public class SmileyActivity extends AppCompatActivity {

    /**
     * Set N is categoryIconsN, so the caller can turn CATAGORY_NAME "3" and position 2 back into
     * ImageResources.categoryIcons3[2].
     */
    private static final Integer[][] CATEGORIES = {ImageResources.categoryIcons1, ImageResources.categoryIcons2,
            ImageResources.categoryIcons3, ImageResources.categoryIcons4, ImageResources.categoryIcons5,
            ImageResources.categoryIcons6, ImageResources.categoryIcons7, ImageResources.categoryIcons8};

    /**
     * Starts at set 1 in each new instance; it isn't kept in the saved state.
     */
    int category = 1;
    GridView iconGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        iconGrid = findViewById(R.id.grid_smiley);
        LinearLayout categories = findViewById(R.id.layout_categories);
        for (int i = 1; i <= CATEGORIES.length; i++) {
            TextView tab = new TextView(this);
            tab.setText("Set " + i);
            tab.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            tab.setPadding(24, 16, 24, 16);
            // A final copy of the loop index, so each tab's listener keeps its own set number.
            final int chosen = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changing the field and then notifying the adapter makes getCount and getView
                    // read it again, which redraws the grid with the new set.
                    category = chosen;
                    ((BaseAdapter) iconGrid.getAdapter()).notifyDataSetChanged();
                }
            });
            categories.addView(tab);
        }
        iconGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return CATEGORIES[category - 1].length;
            }

            @Override
            public Object getItem(int position) {
                return CATEGORIES[category - 1][position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it comes and gets its size and icon set again,
                // since it may have shown another icon.
                ImageView icon = convertView == null ? new ImageView(SmileyActivity.this) : (ImageView) convertView;
                icon.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
                icon.setImageResource(CATEGORIES[category - 1][position]);
                return icon;
            }
        });
        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("CATAGORY_NAME", String.valueOf(category));
                result.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
