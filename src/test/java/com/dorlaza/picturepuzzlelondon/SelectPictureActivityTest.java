/*
 * Opens the picture picker in Robolectric and checks a cell's title and address. It clicks
 * position 2, then checks that picindex 2 was saved, a toast was shown and the picker finished. A
 * new puzzle activity then has to show that picture's title, which shows the choice travels
 * through preferences.
 */
package com.dorlaza.picturepuzzlelondon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fi.weldevel.comnet.puzle.SlidePuzzleActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivityTest {

    @Test
    public void tappedPictureIsSavedAndTitlesTheNextPuzzle() {
        SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        // Running the main looper lets the GridView lay out and create its child cells before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.themegridview);

        // Child index equals position only while the grid shows its first row, as a newly built
        // grid does.
        View cell = grid.getChildAt(3);
        assertEquals("Tower of London", ((TextView) cell.findViewById(R.id.themetext)).getText().toString());
        assertEquals("London EC3N 4AB", ((TextView) cell.findViewById(R.id.themeloc)).getText().toString());

        // Position and id are both 2, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, picker.getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE).getInt("picindex", 0));
        assertEquals("St paul's Cathedral selected", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());

        // This puzzle activity is built after the save, so it reads picindex 2 when it creates.
        SlidePuzzleActivity puzzle = Robolectric.buildActivity(SlidePuzzleActivity.class).setup().get();
        assertEquals("St paul's Cathedral", ((TextView) puzzle.findViewById(R.id.pictittle)).getText().toString());
    }
}
