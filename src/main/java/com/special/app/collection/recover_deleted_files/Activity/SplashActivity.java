/*
 * Sets up the home screen's four entries and, when write access to storage is missing, asks for
 * read and write access. Any tap on an entry first makes the three RecoveredData subfolders and
 * then starts the screen picked by the tapped view's id.
 */
package com.special.app.collection.recover_deleted_files.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.special.app.collection.recover_deleted_files.R;
import com.special.app.collection.recover_deleted_files.RecoverAudioActivity;
import com.special.app.collection.recover_deleted_files.RecoverImagesActivity;
import com.special.app.collection.recover_deleted_files.RecoverVideoActivity;

import java.io.File;

/**
 * The app's start: four entries open the image, video and audio scans and the Recovered Data
 * screen. Counter counts the taps that open a file; the list screens read and reset it.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    public static int Counter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.recover_images).setOnClickListener(this);
        findViewById(R.id.recover_video).setOnClickListener(this);
        findViewById(R.id.recover_audio).setOnClickListener(this);
        findViewById(R.id.recovered_data).setOnClickListener(this);
        // Only write access is checked. When it is missing, read and write are asked for together
        // with request code 1, and the screen carries on without waiting for the answer, since
        // requestPermissions returns at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // The multi-row recovers copy into these folders without making them.
        for (String folder : new String[]{"Images", "Video", "Audio"}) {
            // mkdirs also makes RecoveredData when it is absent, and returns false for a folder
            // that already exists. Its result is ignored, so the tap goes on whether or not the
            // folders could be made.
            new File(Environment.getExternalStorageDirectory(), "RecoveredData/" + folder).mkdirs();
        }
        int id = view.getId();
        // Any id other than the three scan entries falls through to RecoverdDataActivity. That
        // covers the recovered_data entry and any other view given this listener.
        Class<?> next = id == R.id.recover_images ? RecoverImagesActivity.class
                : id == R.id.recover_video ? RecoverVideoActivity.class
                : id == R.id.recover_audio ? RecoverAudioActivity.class : RecoverdDataActivity.class;
        startActivity(new Intent(this, next));
    }
}
