/*
 * Lists the chapter titles of one book and opens the chosen chapter in DetailsActivity. The titles
 * come from the string array "ch<bookno>", so the list size is the chapter count passed on as
 * "item_length". A click may first pass through the rate dialog or an interstitial ad; when the
 * interstitial is shown, its close listener starts DetailsActivity using the index saved at click
 * time. A banner is loaded into the bottom layout when a network is available.
 */
package com.elrenia.gujaratiarogya;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.elrenia.gujaratiarogya.adapter.CategoryItemlistAdapter;
import com.elrenia.gujaratiarogya.adapter.ListAdapter;
import com.elrenia.gujaratiarogya.utils.Constant;
import com.elrenia.gujaratiarogya.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends AppCompatActivity {
    private ListView lsvCatItem;
    private Context context;
    private ListAdapter baalVartaListAdapter;
    /**
     * Position of the last clicked row, kept so the interstitial close listener, which runs after
     * the click has returned, opens the right chapter.
     */
    int index;
    String[] baalVartaList;
    private int bookno;
    private List<String> listDataHeader;
    private ArrayList<String> bookTitles;
    private String TAG = getClass().getSimpleName();
    int arrayId;
    String arrayName;
    private AdView mAdView;
    public InterstitialAd mInterstitialAd;
    private RelativeLayout layoutBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = toolbar.findViewById(R.id.tootlbar_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.txt_custom_font));
        toolbarTitle.setTypeface(tf);
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        initializeControls();
        loadInterstitialAds();
    }

    private void initializeControls() {
        context = this;
        lsvCatItem = findViewById(R.id.lsv_cat_item);
        layoutBottom = findViewById(R.id.layout_bottom);
        bookno=getIntent().getIntExtra("book_no",0);

        prepareListData();
        prepareBookTitles();

        // The adapter shows listDataHeader, so row i is chapter i and matches the "ch<i>" element
        // DetailsActivity reads.
        CategoryItemlistAdapter categoryItemlistAdapter = new CategoryItemlistAdapter(this, listDataHeader);
        int f = lsvCatItem.getFirstVisiblePosition();
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        // Each row slides down from one full row height above its place while fading in.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);

        // Rows start half the set's duration apart; the set lasts as long as its longest child,
        // 500 ms, so the stagger is about 250 ms.
        LayoutAnimationController controller =new LayoutAnimationController(set, 0.5f);

        lsvCatItem.setLayoutAnimation(controller);
        lsvCatItem.setAdapter(categoryItemlistAdapter);
        lsvCatItem.setSelection(f);

        // Same banner rule as the details screen: type 1 or 2 loads a banner, and no network hides
        // the bottom area.
        if (Constant.isNetworkAvailable(this)) {
            if(Constant.bannerAdStatus==1){
                Constant.loadStartappBannerAd(this,layoutBottom);
            } else if (Constant.bannerAdStatus==2) {
                Constant.loadAdmobBannerAd(this,layoutBottom);
            }
        } else {
            layoutBottom.setVisibility(View.GONE);
        }

        lsvCatItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Saved before any ad is shown, because onAdClosed reads it later.
                index = i;
                // A stored rate value of 1 skips the rate check; otherwise MainActivity's
                // displayRate may show the rate dialog instead of opening the chapter.
                if (PrefUtils.LoadIntRate(ListActivity.this) == 1) {
                    // With interstitial type 2 a loaded ad is shown and the chapter opens only
                    // once it closes; an ad that is not loaded yet lets the chapter open at once.
                    if(Constant.interstitalAdStatus==2) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("book_no", bookno);
                            bundle.putInt("item_position", i);
                            bundle.putInt("item_length", listDataHeader.size());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("book_no", bookno);
                        bundle.putInt("item_position", i);
                        bundle.putInt("item_length", listDataHeader.size());
                        intent.putExtras(bundle);
                        startActivity(intent);

                        // For other interstitial types the chapter opens first and the StartApp ad
                        // is shown over it.
                        StartAppAd.showAd(ListActivity.this);
                    }
                } else {
                    if(MainActivity.getInstance().displayRate()){
                        MainActivity.showCustomRateMeDialog(ListActivity.this);
                    } else {
                        if(Constant.interstitalAdStatus==2) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("book_no", bookno);
                                bundle.putInt("item_position", i);
                                bundle.putInt("item_length", listDataHeader.size());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("book_no", bookno);
                            bundle.putInt("item_position", i);
                            bundle.putInt("item_length", listDataHeader.size());
                            intent.putExtras(bundle);
                            startActivity(intent);

                            StartAppAd.showAd(ListActivity.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the string array named "ch<bookno>" into listDataHeader, keeping its order; the array
     * must exist or the lookup fails.
     */
    private void prepareListData() {
        String searchStr = "ch" +bookno;
        Log.i(TAG, "prepareListData: string-->"+searchStr);
        int arrayId = getResources().getIdentifier(searchStr , "array" , getPackageName());
        String[] data1 = getResources().getStringArray(arrayId);
        listDataHeader = new ArrayList<>();
        for ( int i=0; i<data1.length; i++)
        listDataHeader.add(data1[i]);
    }

    /**
     * Copies the "book_title" string array into bookTitles in order.
     */
    private void prepareBookTitles() {
        arrayName = "book_title";
        arrayId = getResources().getIdentifier(arrayName , "array" , getPackageName());
        String[] data = getResources().getStringArray(arrayId);
        bookTitles = new ArrayList<>();
        for ( int i=0; i<data.length; i++)
            bookTitles.add(data[i]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish the case falls through to default, so the superclass still receives
                // the item.
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Load ADMOB interstitial Ad */
    public void loadInterstitialAds() {
        try {
            mInterstitialAd = new InterstitialAd(this);
            // The ad is only configured and requested when an ad unit id is set; otherwise the
            // object stays without a unit and is never loaded.
            if (Constant.InterstitalAdunitID != null && !Constant.InterstitalAdunitID.isEmpty()) {
                mInterstitialAd.setAdUnitId(Constant.InterstitalAdunitID);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("A98D9F70D192B462E3F461721B1AFD0C")
                        .build();
                mInterstitialAd.loadAd(adRequest);
                // Closing the ad opens the chapter saved in index and requests a fresh ad so the
                // next click can show one.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Open the chosen chapter, then load the next interstitial.
                        Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("book_no", bookno);
                        bundle.putInt("item_position", index);
                        bundle.putInt("item_length", listDataHeader.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("A98D9F70D192B462E3F461721B1AFD0C")
                                .build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
