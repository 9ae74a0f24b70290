package com.special.app.collection.recover_deleted_files.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.special.app.collection.recover_deleted_files.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecoverdVideoplayActivity extends AppCompatActivity {
    TextView fab_recover;
    RelativeLayout fab_delete;
    String filePath;
    int pos;
    ImageView imgBack;

    /**
     * Reached from the worker thread through fileWriter, so the toast is posted to the main
     * thread; showing it straight from the worker would throw, since that thread has no Looper.
     */
    private void ScanMedia(File mImagePath) {
        Log.e("file**", mImagePath.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(mImagePath.getAbsoluteFile());
            scanIntent.setData(contentUri);
            sendBroadcast(scanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Media Scanner Triggered...", Toast.LENGTH_SHORT).show());
    }

    /**
     * Copies a file or a tree into targetPath under the source's own name. Subdirectories are handled
     * recursively; errors are printed, and false tells the caller that the copy failed.
     */
    public boolean copyDirectory(final String sourcePath, final String targetPath) {
        try {
            // The copy keeps the source's name: "/a/clip.mp4" copied into RecoveredData/Video
            // becomes RecoveredData/Video/clip.mp4, and an existing file of that name is
            // overwritten.
            File file = new File(targetPath, new File(sourcePath).getName());

            if (new File(sourcePath).isDirectory()) {
                if (!file.exists()) {
                    // mkdir makes one level only. The top-level target comes from the recover
                    // button's mkdirs, and deeper levels from the recursion above.
                    file.mkdir();
                }
                // An unreadable directory makes list() return null, which ends in the catch as
                // false; a child that fails stops the loop.
                for (String child : new File(sourcePath).list()) {
                    if (!copyDirectory(new File(new File(sourcePath), child).toString(), file.toString())) return false;
                }
            } else {
                // The parent is not created here, so a missing target folder makes
                // FileOutputStream throw and the copy return false.
                fileWriter(new File(sourcePath), file);
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks, then asks for a media scan. A missing source or a write error goes
     * on to the caller.
     */
    public void fileWriter(final File in, final File out) throws IOException {
        try {
            // A file that already lies in the target folder is left whole: opening it for writing
            // would empty it.
            if (in.getCanonicalFile().equals(out.getCanonicalFile())) return;
            if (!in.exists()) {
                System.out.println(in + " doesn't exist");
                throw new IOException(in + " doesn't exist");
            }
            // The streams close before ScanMedia is reached, whether the copy succeeds or fails. A
            // source already at the target path skips both the copy and the scan.
            try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
                final byte[] buffer = new byte[1024];

                int length;
                // A 3000-byte video is written as 1024, 1024 and 952 bytes, after which read
                // returns -1.
                while ((length = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            }
            ScanMedia(out);
        } catch (Exception e) {
            throw e;
        }
    }
    @Override
    public void onBackPressed() {
        // finish ends this activity directly instead of running the default back handling, and the
        // back arrow goes through here too.
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoverd_videoplay);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar colour is drawn only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added
        // on the line before.
        getWindow().setStatusBarColor(Color.parseColor("#303F9F"));
        filePath=getIntent().getStringExtra("data");
        pos = getIntent().getIntExtra("pos",0);
        VideoView simpleVideoView = findViewById(R.id.videoView1);
        fab_recover=findViewById(R.id.fab_recover);
        fab_delete=findViewById(R.id.fab_delete);
        imgBack=findViewById(R.id.imgBack);
        MediaController mc = new MediaController(this);
        mc.setAnchorView(simpleVideoView);
        simpleVideoView.setVideoURI(Uri.parse(filePath));
        simpleVideoView.requestFocus();
        // Calling start() before the video is prepared makes it play as soon as preparation
        // finishes; setMediaController then attaches the play, pause and seek controls.
        simpleVideoView.start();
        simpleVideoView.setMediaController(new MediaController(this));

        fab_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder chain is made on the main thread before the worker starts, so the
                // copy finds its top-level target; the mkdirs result is not checked.
                File folder = new File(Environment.getExternalStorageDirectory() + "/RecoveredData/Video");
                if (!folder.exists()){
                    folder.mkdirs();
                }
                // A video can be large: the copy runs off the main thread, and its message is shown on it.
                new Thread(() -> {
                    // copied is set inside the worker and read only by the posted lambda, which
                    // runs after the copy has finished.
                    boolean copied = copyDirectory(filePath, Environment.getExternalStorageDirectory() + "/RecoveredData/Video");
                    runOnUiThread(() -> Toast.makeText(RecoverdVideoplayActivity.this, copied ? "Successfully Recover" : "Recovery failed", Toast.LENGTH_SHORT).show());
                }).start();
            }
        });
        // this button shares the video
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getUriForFile gives a content Uri under the authority made of the package name
                // plus ".provider", and the read-grant flag lets the chosen app read it.
                Uri stream = FileProvider.getUriForFile(RecoverdVideoplayActivity.this, getPackageName() + ".provider", new File(filePath));
                Log.e("uri", String.valueOf(stream));
                Intent videoshare = new Intent();
                videoshare.setAction(Intent.ACTION_SEND);
                videoshare.putExtra(Intent.EXTRA_STREAM, stream);
                videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoshare.setType("video/*");
                startActivity(Intent.createChooser(videoshare, "Share Image"));
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
