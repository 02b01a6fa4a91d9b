/*
 * Launcher screen whose two tiles each start a new screen on top of this one, which stays on the
 * back stack so Back returns here.
 */
package com.weltalix.faceflag.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.TabActivity;

/**
 * Launcher screen: leads into the face-flag screens (MainActivity) and the collage.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Neither intent carries extras, so the started screens get nothing from this one.
        findViewById(R.id.relativeCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
            }
        });
        findViewById(R.id.relativeGrid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, TabActivity.class));
            }
        });
    }
}
