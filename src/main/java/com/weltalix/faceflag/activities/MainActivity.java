package com.weltalix.faceflag.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.MainFragment;

/**
 * Host of MainFragment, which swaps the face-flag screens; back presses go to it first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, MainFragment.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (!mainFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
