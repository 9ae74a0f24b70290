/*
 * Shows the entries of RecoverImagesActivity.fileList as swipeable full-screen images and lets the
 * user recover, delete or share the one in view. The page listener keeps pos in step with the
 * visible page, and each button handler reads fileList at pos only when it is clicked. Recovery
 * runs copyDirectory, then fileWriter, then ScanMedia: the file is copied into
 * RecoveredData/Images and the media scanner is asked to index the copy. Deleting removes the file
 * and its list entry, and because the adapter holds the same list object, notifyDataSetChanged
 * rebuilds the pages from the shorter list.
 */
package com.special.app.collection.recover_deleted_files.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.special.app.collection.recover_deleted_files.R;
import com.special.app.collection.recover_deleted_files.RecoverImagesActivity;
import com.special.app.collection.recover_deleted_files.util.FileDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen pager over RecoverImagesActivity.fileList. Recover, delete and share act on the page
 * now shown, whose index is kept in pos.
 */
public class ImageSliderActivity extends AppCompatActivity {
    ImageView fBtn_Recover, fBtn_delete,fab_share;
    ViewPager viewPager;
    androidx.viewpager.widget.PagerAdapter adapter;
    int pos;
    ArrayList<FileDetails> data = new ArrayList<>();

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
     * Copies a file, or a whole directory tree, into targetPath and keeps the source's name. Missing
     * target directories are created, and each child is copied by a recursive call. Errors are
     * printed, and false tells the caller that the copy failed.
     */
    public boolean copyDirectory(final String sourcePath, final String targetPath) {
        try {
            // ".0" files are saved as ".png"
            File file = new File(targetPath, new File(sourcePath).getName().replaceAll("\\.0$", ".png"));
            if (new File(sourcePath).isDirectory()) {
                if (!file.exists()) {
                    // mkdirs also creates a missing targetPath and its parents, so a top-level
                    // call works even before RecoveredData/Images exists.
                    file.mkdirs();
                }
                // list() returns null for an unreadable directory; the NullPointerException that
                // follows lands in the catch and yields false. The first child that fails stops
                // the loop, so later children are not copied.
                for (String child : new File(sourcePath).list()) {
                    if (!copyDirectory(new File(new File(sourcePath), child).toString(), file.toString())) return false;
                }
            } else {
                // For a single file the parent is targetPath itself, and creating it here is what
                // lets the recover button call this without preparing the folder first.
                file.getParentFile().mkdirs();
                fileWriter(new File(sourcePath), file);
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies byte for byte in 1 KB chunks, then asks for a media scan of the target. When the
     * source is missing or a read or write fails, the IOException goes on to the caller, so no
     * scan or toast follows.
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
            // Try-with-resources closes both streams before ScanMedia runs, so the scanner sees
            // the finished file; the streams are also closed when an exception leaves the block.
            try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
                final byte[] buffer = new byte[1024];

                int length;
                // read returns -1 at end of file, which ends the loop, and only the bytes read in
                // each pass are written: a 2500-byte file goes out as 1024, 1024 and 452 bytes.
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
        setContentView(R.layout.activity_image_slider);
        // Defaults to 0 when the caller sends no "position" extra, and the same value picks the
        // first page shown.
        pos = getIntent().getIntExtra("position", 0);
        viewPager = findViewById(R.id.vPager);
        fBtn_Recover = findViewById(R.id.fab_recover);
        fBtn_delete = findViewById(R.id.fab_delete);
        fab_share= findViewById(R.id.fab_share);
        // The adapter keeps a reference to fileList itself, so removing an entry in the delete
        // handler changes getCount.
        adapter = new ImageAdapter(ImageSliderActivity.this, RecoverImagesActivity.fileList, pos);
        Log.e("*****", String.valueOf(RecoverImagesActivity.fileList));
        viewPager.setAdapter(adapter);
        // setCurrentItem comes after setAdapter because the pager ignores it while it has no
        // adapter; with pos 0 it stays on the first page.
        viewPager.setCurrentItem(pos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fBtn_Recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If fileList has no entry at pos, get throws and the empty catch ends the click
                // with no toast. A failed copy instead shows "Recovery failed" from
                // copyDirectory's false.
                try {
                    // The target is RecoveredData/Images under the external storage root.
                    boolean copied = copyDirectory(RecoverImagesActivity.fileList.get(pos).getPathFile(), Environment.getExternalStorageDirectory() + "/RecoveredData/Images");
                    Toast.makeText(ImageSliderActivity.this, copied ? "Successfully Recover..." : "Recovery failed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });

        fBtn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File file = new File(RecoverImagesActivity.fileList.get(pos).getPathFile());
                    // When delete returns false, the list and the pages are left as they are, so
                    // the list keeps matching what is on disk.
                    if (!file.delete()) {
                        Toast.makeText(ImageSliderActivity.this, "Delete failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // remove shifts later entries down by one. pos is not changed here, so
                    // afterwards it points at the entry that followed the deleted one, if there is
                    // one.
                    RecoverImagesActivity.fileList.remove(pos);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(ImageSliderActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });

        // Shares the shown page's file as the image viewer shares its own.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // getUriForFile maps the path to a content Uri under the authority made of the
                // package name plus ".provider", and the read-grant flag lets the chosen app read
                // that Uri.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageSliderActivity.this, getPackageName() + ".provider", new File(RecoverImagesActivity.fileList.get(pos).getPathFile())));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

    }

    /**
     * Builds one page per FileDetails entry by inflating imgsliding_adapter and loading pathFile
     * into its PhotoView; the inflated view is itself the key object handed back to the pager.
     */
    private class ImageAdapter extends androidx.viewpager.widget.PagerAdapter {
        Context context;
        ArrayList<FileDetails> listData = new ArrayList<>();
        LayoutInflater layoutInflater;
        int position;

        public ImageAdapter(ImageSliderActivity context, ArrayList<FileDetails> listData, int position) {
            this.context = context;
            this.position = position;
            this.listData = listData;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated view as the page object, so a plain identity
            // check is enough to match them.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = layoutInflater.inflate(R.layout.imgsliding_adapter, container, false);


            // Both Glide caches are skipped, so each rebuilt page decodes the file from disk again
            // and no cached bitmap is reused after the list changes.
            Glide.with(context).load(listData.get(position).pathFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)

                    .into((PhotoView) itemView.findViewById(R.id.image));

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem added, so removing it undoes that
            // addView.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // forces pages to be recreated after notifyDataSetChanged()
            return POSITION_NONE;
        }
    }
}
