/*
 * Drives the chapter reader under Robolectric: each test builds a DetailsActivity on book 0
 * through reader, then taps its arrows or menu items. It checks the views, toasts, started intents
 * and saved preferences. Titles come from the ch0 string array, so the tests follow that array's
 * length rather than a fixed count.
 */
package com.elrenia.gujaratiarogya;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrenia.gujaratiarogya.utils.PrefUtils;
import com.elrenia.gujaratiarogya.widgets.VerticalMarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] titles = app.getResources().getStringArray(R.array.ch0);

    /**
     * Passes book, start position and chapter count as extras. It then sets flag_rate to 1, the
     * value MainActivityTest's rating listener stores after any non-dismiss action.
     */
    private DetailsActivity reader(int position) {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("book_no", 0)
                .putExtra("item_position", position).putExtra("item_length", titles.length);
        DetailsActivity reader = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        PrefUtils.SaveInt("flag_rate", 1, reader);
        return reader;
    }

    private static String text(DetailsActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChapterAndStopsAtTheFirstAndLastWithToasts() {
        DetailsActivity reader = reader(0);
        assertEquals(titles[0], text(reader, R.id.tootlbar_title));
        assertTrue(text(reader, R.id.tvChapDesc).startsWith("સવારે વહેલા ઊઠવાથી"));

        reader.findViewById(R.id.img_prev).performClick();
        assertEquals("First chapter", ShadowToast.getTextOfLatestToast());
        assertEquals(titles[0], text(reader, R.id.tootlbar_title));

        reader.findViewById(R.id.img_next).performClick();
        assertEquals(titles[1], text(reader, R.id.tootlbar_title));
        assertTrue(text(reader, R.id.tvChapDesc).startsWith("શરીરનો મોટો ભાગ"));
        // From chapter 1 this loop clicks titles.length − 1 more times, one more than needed to
        // reach the end. With 10 titles, eight clicks reach chapter 9, and the ninth must toast
        // without moving.
        for (int i = 1; i < titles.length; i++) {
            reader.findViewById(R.id.img_next).performClick();
        }
        assertEquals("Last chapter", ShadowToast.getTextOfLatestToast());
        assertEquals(titles[titles.length - 1], text(reader, R.id.tootlbar_title));

        assertEquals("", reader.getElementText("ch0", "chapter9.xml"));
    }

    @Test
    public void zoomSavesSizeAndSpeedThatTheNextReaderApplies() {
        // A fresh reader opens the zoom dialog, and its two seek bars are moved in code, which
        // fires their change listeners.
        shadowOf(reader(0)).clickMenuItem(R.id.zoom_text);
        Dialog zoom = ShadowDialog.getLatestDialog();
        ((SeekBar) zoom.findViewById(R.id.textsize)).setProgress(30);
        ((SeekBar) zoom.findViewById(R.id.textspeed)).setProgress(80);
        // The speed is stored at once in the VA preferences file, while the dialog is still open.
        assertEquals(80, app.getSharedPreferences("VA", 0).getInt("textspeed", 0));

        // A second reader must restore the saved size: 30 sp becomes 30 × scaledDensity pixels,
        // for example 60 px at a scaledDensity of 2.
        TextView text = reader(0).findViewById(R.id.tvChapDesc);
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
    }

    @Test
    public void shareSendsTheTitleAndTheChapterText() {
        DetailsActivity reader = reader(1);
        shadowOf(reader).clickMenuItem(R.id.share_text);
        // The shared intent is wrapped in a chooser, so the send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(titles[1], share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(reader, R.id.tvChapDesc), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void autoScrollTogglesTheMarqueeAndTheMenuItem() {
        DetailsActivity reader = reader(0);
        VerticalMarqueeTextView text = reader.findViewById(R.id.tvChapDesc);
        // The item comes from the toolbar's own menu, so the title checked is the one the toolbar
        // shows; onOptionsItemSelected is called directly with it.
        MenuItem toggle = ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().findItem(R.id.toggle_btn);
        reader.onOptionsItemSelected(toggle);
        assertEquals("Stop Scroll", toggle.getTitle());
        assertFalse(text.isPaused());
        reader.onOptionsItemSelected(toggle);
        assertEquals("Auto Scroll", toggle.getTitle());
        assertTrue(text.isPaused());
    }

    @Test
    public void fontColourAppliesThePickedColour() {
        DetailsActivity reader = reader(0);
        shadowOf(reader).clickMenuItem(R.id.menu_font_color);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the dialog posted before the colour is read. The expected colour is the
        // one the dialog holds when it is confirmed unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xffffff00, ((TextView) reader.findViewById(R.id.tvChapDesc)).getCurrentTextColor());
    }
}
