/*
 * Shows one image, given as a file path in the "data" extra, in a zoomable PhotoView, and offers
 * recover and share actions. Recover makes sure RecoveredData/Images exists, then runs
 * copyDirectory, which hands each file to fileWriter; fileWriter copies the bytes and ends in
 * ScanMedia so the media scanner indexes the copy. The button held in fab_delete builds a
 * FileProvider content Uri for the same path and opens a share chooser. Everything, the copy
 * included, runs on the main thread.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.special.app.collection.recover_deleted_files.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecoverdImageViewActivity extends AppCompatActivity {
    TextView fab_recover;
    RelativeLayout fab_delete;
    ImageView mimageview,imgBack;
    int pos;
    String filePath;
    /**
     * Sends the same broadcasts as the slider's ScanMedia: a single-file scan from API 19 on, and
     * a storage-wide MEDIA_MOUNTED broadcast before that. The toast appears as soon as the
     * broadcast is sent.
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
        Toast.makeText(getApplicationContext(), "Media Scanner Triggered...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies a file or a tree into targetPath under the source's own name, with no renaming. Errors are
     * printed, and false tells the caller that the copy failed.
     */
    public boolean copyDirectory(final String sourcePath, final String targetPath) {
        try {
            // The file keeps its name: "/a/IMG_1.jpg" copied into RecoveredData/Images lands as
            // RecoveredData/Images/IMG_1.jpg.
            File file = new File(targetPath, new File(sourcePath).getName());

            if (new File(sourcePath).isDirectory()) {
                if (!file.exists()) {
                    // mkdir creates one level only, so this depends on targetPath existing. The
                    // recover button's mkdirs supplies it for the top call, and each recursive
                    // call's target was made by the level above.
                    file.mkdir();
                }
                // A null from list() for an unreadable directory becomes a NullPointerException,
                // which is caught below as false; the first child that fails stops the rest.
                for (String child : new File(sourcePath).list()) {
                    if (!copyDirectory(new File(new File(sourcePath), child).toString(), file.toString())) return false;
                }
            } else {
                // Unlike the slider's version, the parent is not created here, so a missing
                // targetPath makes FileOutputStream throw and the copy return false.
                fileWriter(new File(sourcePath), file);
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks, then asks for a media scan of the target. A missing source or a read
     * or write error goes on to the caller.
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
            // A source that already sits at the target path returns early with no scan, and
            // copyDirectory still reports success. Both streams close before ScanMedia, on an
            // exception too.
            try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
                final byte[] buffer = new byte[1024];

                int length;
                // read gives -1 at end of file, and only the bytes read in each pass are written,
                // so the last short chunk is not padded.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
        // which is why the flag is added on the line before.
        getWindow().setStatusBarColor(Color.parseColor("#303F9F"));
        // filePath is used unchanged for display, for the copy and for sharing.
        filePath=getIntent().getStringExtra("data");
        pos = getIntent().getIntExtra("pos",0);
        fab_recover=findViewById(R.id.fab_recover);
        fab_delete=findViewById(R.id.fab_delete);
        imgBack=findViewById(R.id.imgBack);
        PhotoView  imageView = findViewById(R.id.image);
        imageView.setImageURI(Uri.parse(filePath));
        fab_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mkdirs builds RecoveredData and Images in one call. Its result is not checked,
                // so a failure only shows later as "Recovery failed".
                File folder = new File(Environment.getExternalStorageDirectory() + "/RecoveredData/Images");
                if (!folder.exists()) {
                    folder.mkdirs();

                }
                boolean copied = copyDirectory(filePath, Environment.getExternalStorageDirectory() + "/RecoveredData/Images");
                Toast.makeText(RecoverdImageViewActivity.this, copied ? "Successfully Recover" : "Recovery failed", Toast.LENGTH_SHORT).show();
            }
        });
        // this button shares the image
        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getUriForFile maps filePath to a content Uri under the authority made of the
                // package name plus ".provider", and the read-grant flag lets the receiving app
                // read that Uri.
                Uri stream = FileProvider.getUriForFile(RecoverdImageViewActivity.this, getPackageName() + ".provider", new File(filePath));
                Log.e("uri", String.valueOf(stream));
                Intent videoshare = new Intent();
                videoshare.setAction(Intent.ACTION_SEND);
                videoshare.putExtra(Intent.EXTRA_STREAM, stream);
                videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoshare.setType("image/*");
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
