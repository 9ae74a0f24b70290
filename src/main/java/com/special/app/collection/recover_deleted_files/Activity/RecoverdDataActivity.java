/*
 * Hosts three tabs, for recovered images, videos and music, each a LinearLayout button that swaps
 * a new fragment into the pager FrameLayout. A click first resets every tab to white text and the
 * unbackground drawable, then highlights the chosen tab and replaces the fragment. The images tab
 * is selected at start. A banner ad is loaded into the adView1 layout; when the unit stored under
 * third_f_banner fails to load, a second request is made with the one stored under third_banner.
 */
package com.special.app.collection.recover_deleted_files.Activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.special.app.collection.recover_deleted_files.AudioShowRecoverActivity;
import com.special.app.collection.recover_deleted_files.ImageShowRecoverActivity;
import com.special.app.collection.recover_deleted_files.R;
import com.special.app.collection.recover_deleted_files.VideoShowRecoverActivity;
import com.special.app.collection.recover_deleted_files.utils.Google_ID;

public class RecoverdDataActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout mRecoverdImages,mRecoverdVideo,mRecoverdMusic;
    ImageView imgBack;
    FrameLayout frameNativeAds;
    TextView textimage, videotext, musictext;
    int Numboftabs = 3;
    public FrameLayout pager;
    PagerAdapter vadapter;
    ColorStateList def;
    RelativeLayout madview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoverd_data);
        mRecoverdImages = findViewById(R.id.RecoverdImages);
        mRecoverdVideo=findViewById(R.id.RecoverdVideo);
        mRecoverdMusic = findViewById(R.id.RecoverdMusic);
        textimage =findViewById(R.id.textimage);
        videotext=findViewById(R.id.videotext);
        musictext = findViewById(R.id.musictext);
        imgBack=findViewById(R.id.imgBack);
        madview=findViewById(R.id.adView1);
        mRecoverdImages.setOnClickListener(this);
        mRecoverdVideo.setOnClickListener(this);
        mRecoverdMusic.setOnClickListener(this);

        pager = findViewById(R.id.pager);

        vadapter = new PagerAdapter(getSupportFragmentManager(), Numboftabs);

        // The start-up state matches a click on the images tab minus the reset step; the other two
        // tabs keep whatever look the layout gives them.
        textimage.setTextColor(getResources().getColor(R.color.textcolor));
        mRecoverdImages.setBackground(getResources().getDrawable(R.drawable.background));

        replaceFragment(new ImageShowRecoverActivity(this));
        loadbannerad(Google_ID.get_GOOGLE_AD_ID(this,"third_f_banner"));


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    /**
     * replace removes whatever fragment is in the pager container and adds the given one, so only
     * one tab's fragment is attached at a time. commit schedules the change rather than running it
     * on the spot.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.pager, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        fragmentTransaction.commit();
    }
    /**
     * Puts all three tabs into the unselected look. onClick calls it before it highlights a tab,
     * because calling it afterwards would undo the highlight.
     */
    private void clearAllButtonBackground() {

        textimage.setTextColor(getResources().getColor(R.color.white));
        videotext.setTextColor(getResources().getColor(R.color.white));
        musictext.setTextColor(getResources().getColor(R.color.white));
        mRecoverdImages.setBackground(getResources().getDrawable(R.drawable.unbackground));
        mRecoverdVideo.setBackground(getResources().getDrawable(R.drawable.unbackground));
        mRecoverdMusic.setBackground(getResources().getDrawable(R.drawable.unbackground));


    }
    @Override
    public void onClick(View view) {

        // Tabs are matched by object identity against the three fields, and a click from any other
        // view does nothing. Each branch builds a new fragment, so the previous tab's fragment is
        // replaced rather than reused.
        if (view == mRecoverdImages) {

            clearAllButtonBackground();
            replaceFragment(new ImageShowRecoverActivity(this));
            textimage.setTextColor(getResources().getColor(R.color.textcolor));
            mRecoverdImages.setBackground(getResources().getDrawable(R.drawable.background));
        }else if(view == mRecoverdVideo){
            clearAllButtonBackground();
            replaceFragment(new VideoShowRecoverActivity(this));
            videotext.setTextColor(getResources().getColor(R.color.textcolor));
            mRecoverdVideo.setBackground(getResources().getDrawable(R.drawable.background));
        }else if (view == mRecoverdMusic) {
            clearAllButtonBackground();
            replaceFragment(new AudioShowRecoverActivity(this));
            musictext.setTextColor(getResources().getColor(R.color.textcolor));
            mRecoverdMusic.setBackground(getResources().getDrawable(R.drawable.background));
        }
    }
    /**
     * Creates an AdView sized by getFullWidthAdaptiveSize, attaches it to madview and starts a
     * load. Each call, the retry included, adds its own AdView.
     */
    public void loadbannerad(final String id){

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getFullWidthAdaptiveSize());
        mAdView.setAdUnitId(id);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // fall back to the second banner id if the first one fails
                if (id.matches(Google_ID.get_GOOGLE_AD_ID(RecoverdDataActivity.this,"third_f_banner"))){
                    loadbannerad(Google_ID.get_GOOGLE_AD_ID(RecoverdDataActivity.this,"third_banner"));
                }

            }

        });



        madview.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    private AdSize getFullWidthAdaptiveSize() {
        // Determine the screen width in dp to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives the width in dp, and the cast truncates it: 1080 px at
        // density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
