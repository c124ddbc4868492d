/*
 * Shows one chapter of a book and lets the reader step through the book's chapters. The book
 * number, chapter position and chapter count come from the launching Intent. The chapter body is
 * the text of the element "ch<pos>" inside the asset "chapter<bookno>.xml", read by readAsset and
 * filtered by getElementText. The toolbar title is entry pos of the string array "ch<bookno>". The
 * next and previous arrows, the menu actions and the zoom dialog all share the pos field and the
 * text view, and the text size and scroll speed are saved in the "VA" preferences so the next
 * opening uses them.
 */
package com.elrenia.gujaratiarogya;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elrenia.gujaratiarogya.utils.Constant;
import com.elrenia.gujaratiarogya.utils.PrefUtils;
import com.elrenia.gujaratiarogya.widgets.VerticalMarqueeTextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DetailsActivity extends AppCompatActivity {
    /**
     * pos is the zero-based chapter index shown now, bookno picks both the XML asset and the title
     * array, and length is the chapter count used to clamp pos at the last chapter.
     */
    int pos,bookno,length;
    ImageView img_next,img_prev;
    private RelativeLayout layoutAdview;
    private Menu menu;
    String title,searchStr,searchStr1;
    TextView toolbarTitle;
    XmlPullParser xmlParser;
    XmlPullParserFactory xmlpullparserFactory;
    private Context context;
    ArrayList<String> listDataheaderarray;
    private String TAG = getClass().getSimpleName();
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Typeface tf;
    private VerticalMarqueeTextView tvChapterDec;
    Button btnClosePopup;
    private AdView mAdView;
    public InterstitialAd mInterstitialAd;
    /**
     * Color the picker opens with; onOk overwrites it, so the picker reopens at the last color
     * chosen.
     */
    int color = 0xffffff00;
    /**
     * 1 while auto-scroll is on, 0 while off; toggleAutoScroll flips it and onResume reads it to
     * decide whether to restart scrolling.
     */
    int autoscrollflag=0;
    /**
     * Last scroll-speed value from the zoom dialog's speed bar, also written to preferences under
     * "textspeed".
     */
    int textSpeed=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initializeControls();
    }

        /**
         * Wires up the screen in a fixed order: the font, the preferences and the extras must be
         * ready before the text view is styled and the first chapter is loaded.
         */
        private void initializeControls() {
            context = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.txt_custom_font));

            sp = getSharedPreferences("VA",Context.MODE_PRIVATE);
            layoutAdview = findViewById(R.id.layout_adview);

            toolbarTitle = toolbar.findViewById(R.id.tootlbar_title);
            toolbarTitle.setTypeface(tf);

            // Missing extras fall back to 0, so a bare launch shows chapter 0 of book 0 with a
            // chapter count of 0.
            pos=getIntent().getIntExtra("item_position",0);
            bookno=getIntent().getIntExtra("book_no",0);
            listDataheaderarray = getIntent().getStringArrayListExtra("uri");
            length=getIntent().getIntExtra("item_length",0);

            tvChapterDec = findViewById(R.id.tvChapDesc);
            tvChapterDec.setMovementMethod(new ScrollingMovementMethod());
            tvChapterDec.pauseMarquee();
            tvChapterDec.setTypeface(tf);

            // Saved size defaults to 15 and saved speed to 50, so with nothing stored the marquee
            // duration is 100 - 50 = 50; a saved speed of 80 gives 20.
            tvChapterDec.setTextSize(sp.getInt("textsize",15));
            tvChapterDec.setDuration(100-sp.getInt("textspeed",50));

            // For pos 3 of book 2 this looks for element "ch3" in asset "chapter2.xml".
            searchStr = "ch" + pos;
            String filename = "chapter" + bookno + ".xml";
            String res = getElementText(searchStr,filename);
            // getElementText never returns null, because a failed asset read ends in its catch
            // and yields "". Trim then drops the whitespace that getElementText also collects
            // between elements.
            tvChapterDec.setText(res.trim());

            // The title comes from the string array named "ch<bookno>", looked up by name at run
            // time; its entries are indexed by the same pos as the chapter elements.
            searchStr1 = "ch" +bookno;
            int arrayId = getResources().getIdentifier(searchStr1 , "array", getPackageName());
            String[] data1 = getResources().getStringArray(arrayId);
            title=data1[pos];
            toolbarTitle.setText(title);

            // Only bannerAdStatus 1 or 2 loads a banner into the layout; with no network the ad
            // area is hidden so it takes no space.
            if (Constant.isNetworkAvailable(this)) {
                if(Constant.bannerAdStatus==1){
                    Constant.loadStartappBannerAd(this,layoutAdview);
                } else if (Constant.bannerAdStatus==2) {
                    Constant.loadAdmobBannerAd(this,layoutAdview);
                }
            } else {
                layoutAdview.setVisibility(View.GONE);
            }

            img_next=findViewById(R.id.img_next);
            img_prev=findViewById(R.id.img_prev);

            // When the stored rate value is 1 the next chapter opens at once; otherwise
            // MainActivity decides whether the rate dialog is shown in place of the next chapter.
            img_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrefUtils.LoadIntRate(DetailsActivity.this) == 1) {
                        showNextChapter();
                    } else {
                        if(MainActivity.getInstance().displayRate()) {
                            MainActivity.showCustomRateMeDialog(DetailsActivity.this);
                        } else {
                            showNextChapter();
                        }
                    }
                }
            });

            img_prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At the first chapter pos stays 0 and a toast is shown, but the chapter text
                    // and title are still reloaded.
                    if (pos > 0) {
                        pos = pos - 1;
                    } else {
                        pos = 0;
                        Toast.makeText(context, "First chapter", Toast.LENGTH_SHORT).show();
                    }
                    FirstFav();
                    searchStr = "ch" + pos;
                    String filename = "chapter" + bookno + ".xml";
                    String res = getElementText(searchStr,filename);
                    tvChapterDec.setText(res.trim());

                    searchStr1 = "ch" +bookno;
                    int arrayId = getApplicationContext().getResources().getIdentifier(searchStr1 , "array" , getApplicationContext().getPackageName());
                    String[] data1 = getResources().getStringArray(arrayId);
                    title=data1[pos];
                    toolbarTitle.setText(title);
                }
            });
        }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Parses the whole asset on each call and returns the joined text of every element whose name
     * equals tag, ignoring case. Any parse or read failure is caught and whatever text was
     * gathered so far is returned.
     */
    String getElementText(String tag,String filename) {
        xmlParser = null;xmlpullparserFactory = null;
        String str = "";
        try {
            xmlpullparserFactory = XmlPullParserFactory.newInstance();
            xmlpullparserFactory.setNamespaceAware(true);
            xmlParser = xmlpullparserFactory.newPullParser();
            xmlParser.setInput(new StringReader(readAsset(filename)));
            int eventType = xmlParser.getEventType();
            String filterTag = "";
            // filterTag holds the name of the latest start tag and is not cleared at end tags, so
            // text between a closing tag and the next start tag is counted too; for
            // "<ch3>abc</ch3>\n<ch4>" and tag "ch3" the result is "abc\n".
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        filterTag = xmlParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        // Collect the text of every element named like the requested tag
                        if (filterTag.equalsIgnoreCase(tag)) {
                            Log.e("text", xmlParser.getText());
                            str += xmlParser.getText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
            Log.e("Final Data=", "texttt=" + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the whole asset as a String, or null when opening or reading fails; the stream is
     * closed in finally in both cases.
     */
    private String readAsset(String filename) {
        String readfile = null;
        AssetManager am = getApplicationContext().getAssets();
        InputStream is = null;
        try {
            is = am.open(filename);
            // The buffer is sized from available() and filled by a single read call.
            int fileSize = is.available();
            byte[] data = new byte[fileSize];
            is.read(data);
            // The bytes are decoded with the platform default charset.
            readfile = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readfile;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is kept in the menu field so other methods can reach its items later.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        this.menu=menu;
        FirstFav();
        return super.onCreateOptionsMenu(menu);
    }

    public void FirstFav() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle b = new Bundle();
        b.putInt("POSITION", pos);
        b.putInt("bookno", bookno);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id is passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.zoom_text:
                // Every action below uses the same gate: a stored rate value of 1 runs the action,
                // otherwise MainActivity's displayRate may show the rate dialog in its place.
                if (PrefUtils.LoadIntRate(DetailsActivity.this) == 1) {
                    Zoom();
                } else {
                    if(MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);
                    } else {
                        Zoom();
                    }
                }
                break;
            case R.id.share_text:
                if (PrefUtils.LoadIntRate(DetailsActivity.this) == 1) {
                    // Shares the toolbar title as the subject and the chapter text as shown as the
                    // body through the system chooser.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, toolbarTitle.getText().toString());
                    String shareMessage = tvChapterDec.getText().toString();
                    share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(share, "Share Via"));
                } else {
                    if(MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, toolbarTitle.getText().toString());
                        String shareMessage = tvChapterDec.getText().toString();
                        share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(share, "Share Via"));
                    }
                }
                break;
            case R.id.toggle_btn:
                if (PrefUtils.LoadIntRate(DetailsActivity.this) == 1) {
                    toggleAutoScroll(item);
                } else {
                    if(MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);
                    } else {
                        toggleAutoScroll(item);
                    }
                }
                break;
            case R.id.menu_font_color:
                if (PrefUtils.LoadIntRate(DetailsActivity.this) == 1) {
                    openDialog(false);
                } else {
                    if(MainActivity.getInstance().displayRate()) {
                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);
                    } else {
                        openDialog(false);
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Choose font color
    void openDialog(boolean supportsAlpha) {
        // The picker starts at the current color; cancelling leaves both the field and the text
        // color as they are.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int col) {
                color = col;
                displayColor(col);
            }
        });
        dialog.show();
    }

    // Apply the chosen font color to the chapter text
    void displayColor(int col) {
        tvChapterDec.setTextColor(col);
    }

    public void showNextChapter() {
        // Moves forward one chapter but stops at length - 1: with 10 chapters, pressing next on
        // pos 9 keeps pos 9 and shows a toast, then reloads the same chapter.
        if (pos < length - 1) {
            pos = pos + 1;
        } else {
            pos = length - 1;
            Toast.makeText(context, "Last chapter",Toast.LENGTH_SHORT).show();
        }
        searchStr = "ch" + pos;

        String filename = "chapter" + bookno + ".xml";
        String res = getElementText(searchStr,filename);
        tvChapterDec.setText(res.trim());

        searchStr1 = "ch" +bookno;
        int arrayId = getApplicationContext().getResources().getIdentifier(searchStr1 , "array" , getApplicationContext().getPackageName());
        String[] data1 = getResources().getStringArray(arrayId);
        title=data1[pos];
        toolbarTitle.setText(title);
    }

    /**
     * Flips between auto-scroll on and off and swaps the menu icon and title to match the new
     * state.
     */
    public void toggleAutoScroll(MenuItem menuItem) {
        if ( autoscrollflag == 0) {
            menuItem.setIcon(getResources().getDrawable(R.mipmap.ic_pause));
            menuItem.setTitle("Stop Scroll");
            autoscrollflag = 1;
            // The marquee is only resumed when it reports paused.
            if (tvChapterDec.isPaused()) {
                tvChapterDec.resumeMarquee();
            }
        } else {
            autoscrollflag = 0;
            menuItem.setIcon(getResources().getDrawable(R.mipmap.ic_play));
            menuItem.setTitle("Auto Scroll");
            tvChapterDec.pauseMarquee();
        }
    }

    @Override
    protected void onPause() {
        // Scrolling stops while the screen is hidden; autoscrollflag is kept so onResume can
        // restart it.
        tvChapterDec.pauseMarquee();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll that onPause stopped goes on when the screen returns.
        if (autoscrollflag == 1) {
            tvChapterDec.resumeMarquee();
        }
    }

    @Override
    protected void onDestroy() {
        // The marquee is stopped before the activity is torn down.
        tvChapterDec.stopMarquee();
        super.onDestroy();
    }

    /**
     * Opens a dialog with two seek bars that change the text size and the scroll speed live and
     * save each value as it changes; the close button only dismisses the dialog.
     */
    private void Zoom() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.screen_popup);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        SeekBar textsize = dialog.findViewById(R.id.textsize);
        SeekBar textspeed = dialog.findViewById(R.id.textspeed);

        // The size bar starts at the 15 that onCreate uses when nothing is saved.
        textsize.setProgress(sp.getInt("textsize",15));
        // A stored speed of 0, or nothing stored, puts the speed bar at 50, which matches the
        // default onCreate uses.
        textSpeed=sp.getInt("textspeed",0);
        if (textSpeed == 0) {
            textspeed.setProgress(50);
        } else {
            textspeed.setProgress(textSpeed);
        }

        // Save and apply the scroll speed and text size as the seek bars move
        textspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editor = sp.edit();
                // Higher progress gives a smaller duration: progress 70 sets 100 - 70 = 30. The
                // value is committed on every change, not only when the drag ends.
                tvChapterDec.setDuration(100 - progress);
                textSpeed = progress;
                editor.putInt("textspeed", textSpeed);
                editor.commit();
            }
        });

        textsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step of the bar is applied as the text size and committed at once, so the
                // next opening of any chapter uses it.
                tvChapterDec.setTextSize(progress);
                editor = sp.edit();
                editor.putInt("textsize", progress);
                editor.commit();
            }
        });

        btnClosePopup = dialog.findViewById(R.id.btn_close_popup);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
