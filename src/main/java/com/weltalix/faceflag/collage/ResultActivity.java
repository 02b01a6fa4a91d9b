package com.weltalix.faceflag.collage;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltalix.faceflag.R;

/**
 * Shows a saved picture: the share card (ShareFragment) or the collage (CollegeActivity), whose
 * absolute path comes in the "imagepath" extra.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);

        String imagePath = getIntent().getStringExtra("imagepath");
        ImageView imageView = findViewById(R.id.imageView);
        if (imagePath != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }
}
