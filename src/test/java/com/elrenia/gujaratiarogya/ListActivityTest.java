/*
 * Checks the chapter list screen: the list helper sets the interstitial status and a non-empty
 * unit id before building the screen. The tests then tap rows and read the intent that was
 * started.
 */
package com.elrenia.gujaratiarogya;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elrenia.gujaratiarogya.utils.Constant;
import com.elrenia.gujaratiarogya.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ListActivity list(int interstitalAdStatus) {
        // Set before setup, so a read in onCreate or on a tap both see them; per Constant, 2
        // selects the AdMob interstitial.
        Constant.interstitalAdStatus = interstitalAdStatus;
        Constant.InterstitalAdunitID = "unit";
        Intent intent = new Intent(app, ListActivity.class).putExtra("book_no", 0).putExtra("title", "Book");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // SaveInt needs an Activity, so flag_rate 1 is stored once the screen exists.
        PrefUtils.SaveInt("flag_rate", 1, list);
        return list;
    }

    @Test
    public void listsTheChaptersAndOpensTheReaderAtTheTappedOne() {
        ListActivity list = list(0);
        assertEquals("Book", ((TextView) list.findViewById(R.id.tootlbar_title)).getText().toString());
        ListView chapters = list.findViewById(R.id.lsv_cat_item);
        String[] titles = app.getResources().getStringArray(R.array.ch0);
        assertEquals(titles.length, chapters.getAdapter().getCount());
        assertEquals(titles[1], chapters.getAdapter().getItem(1));

        // performItemClick with a null view still reaches the item listener. Position 2 must
        // arrive as item_position 2, together with the full chapter count.
        chapters.performItemClick(null, 2, 2);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("item_position", -1));
        assertEquals(titles.length, reader.getIntExtra("item_length", -1));

        // The toolbar's home item finishes the screen.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void interstitialOpensTheTappedChapterWhenItCloses() {
        ListView chapters = list(2).findViewById(R.id.lsv_cat_item);
        chapters.performItemClick(null, 3, 3);
        // With an interstitial, the tap starts nothing yet. Dismissing the shown dialog and idling
        // the looper runs the close callback, which then opens the tapped chapter.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("item_position", -1));
    }
}
