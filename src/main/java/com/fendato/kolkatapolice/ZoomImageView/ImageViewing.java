/*
 * Shows one image in a zoomable view that fills this screen. The caller passes the image location
 * as a URI string in the "imageUri" extra, which is parsed and handed to the zoom view. The
 * floating cancel button ends the activity, and the back key is answered here as well.
 */
package com.fendato.kolkatapolice.ZoomImageView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import br.skymapglobal.ktp_challan.ZoomImageView.ZoomImageView;

import com.fendato.kolkatapolice.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ImageViewing extends AppCompatActivity {

    ZoomImageView zoom_img;
    ImageButton cancelBtn;
    FloatingActionButton fab_cancel_btn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewing);

        zoom_img = findViewById(R.id.zoom_img);
        fab_cancel_btn = findViewById(R.id.fab_cancel_btn);



        // The string extra is read without a null check, so the activity expects the caller to
        // always supply "imageUri".
        Intent intent = getIntent();
        String uriValue = intent
                .getStringExtra("imageUri");

        Uri uri = Uri.parse(uriValue);

        zoom_img.setImageURI(uri);

        fab_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
        // Only the back key is handled; every other key is reported as unhandled
        if  ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Lets the default back handling run, normally closing the screen, but its return
            // value is dropped and true is reported either way.
            super.onKeyDown(keyCode, event);

            return true;
        }
        return false;
    }
}
