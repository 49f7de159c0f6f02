/*
 * Runs the start of the app as a chain of callbacks: the Start button asks for both storage
 * permissions with request code 200, a grant opens the gallery with request code 1, the picked
 * image's Uri is handed to CropImage, and the crop's result starts EditActivity with the cropped
 * image's Uri as a string. A refused permission ends the chain without a message; a crop error
 * shows one.
 */
package thm.dpmaker.santaclaus.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import thm.dpmaker.santaclaus.R;

/**
 * The launcher screen: Start asks for the storage permissions, opens the gallery, sends the
 * picked image through the crop, and opens the editor with the cropped image as FINAL_URI.
 */
public class MainActivity extends RuntimePermissionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermissions();
            }
        });
    }

    @Override
    public void requestStoragePermissions() {
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 200 must match the code passed in requestStoragePermissions.
        if (requestCode == 200) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the gallery pick started in onPermissionsGranted; data is read only after
        // RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CropImage.a(data.getData()).a(CropImageView.c.ON).c(true).a(this);
        } else if (requestCode == CropImage.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("FINAL_URI", CropImage.a(data).c().toString());
                startActivity(intent);
            } else if (resultCode == CropImage.RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
