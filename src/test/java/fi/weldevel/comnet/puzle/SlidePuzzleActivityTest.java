/*
 * Exercises SlidePuzzleActivity and TileView through real input: touch events dispatched in window
 * coordinates, D-pad keys, button clicks and recreation. A board is either shuffled from
 * preferences or given exactly through a Bundle built by board(), which lets assertions name each
 * square. Helpers read tile numbers through getTiles, the score through its TextView, and the
 * private mSoundPool by reflection.
 */
package fi.weldevel.comnet.puzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.IntStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dorlaza.picturepuzzlelondon.R;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleActivityTest {

    @Test
    public void dragMovesNeighbourIntoEmptySquareCountsAndSounds() {
        // Committed before start so the activity reads sound on as it creates.
        prefs().edit().putBoolean("sound", true).commit();
        SlidePuzzleActivity activity = start(null).get();
        int[] before = numbers(activity);
        int blank = blank(activity);

        // A full square of drag is far past the half-square threshold in dropTile.
        int tile = drag(activity, 1f);
        int[] after = numbers(activity);
        // After the swap, the dragged tile's number sits on the old empty square, and number 0
        // sits where the tile was.
        assertEquals(before[tile], after[blank]);
        assertEquals(0, after[tile]);
        assertEquals("1", score(activity));
        // Robolectric's SoundPool shadow records which resources were played.
        assertTrue(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.swipe));
    }

    @Test
    public void dpadKeyMovesTileSilentlyWhenSoundIsOff() {
        SlidePuzzleActivity activity = start(null).get();
        int blank = blank(activity);
        int[] before = numbers(activity);
        // Up moves the tile below the empty square, down the one above: one of them is there.
        boolean bottomRow = blank >= before.length - size(activity);
        // On the bottom row nothing lies below the empty square, so down pulls the tile from above
        // instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, bottomRow ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP));
        // On 3x3 with the empty square at 7 (bottom row), down moves the tile from square 4.
        int moved = blank + (bottomRow ? -size(activity) : size(activity));
        assertEquals(before[moved], numbers(activity)[blank]);
        // No sound preference was written, so sound is off by default here.
        assertFalse(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.swipe));
    }

    @Test
    public void lastMoveCompletesPictureAndBoardTakesNoMore() {
        // Square 1 is empty and tile 1 stands left of it: a move to the right solves the board.
        SlidePuzzleActivity activity = start(board(1, new int[] {1, 0, 2, 3, 4, 5, 6, 7, 8})).get();
        View complete = activity.findViewById(R.id.complete_view);
        assertEquals(View.GONE, complete.getVisibility());
        // Nothing stands above the empty square: down shifts nothing and counts no move.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // A refused move leaves the score at 0.
        assertEquals("0", score(activity));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals("1", score(activity));
        assertEquals("Puzzle completed", ShadowToast.getTextOfLatestToast());
        // The Vibrator shadow records the length of the last vibration, 50 ms on completion.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        String score = score(activity);
        // On the solved board, left would pull the tile from square 1 into the empty square 0. The
        // unchanged array and score show the board ignores moves once solved.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, numbers(activity));
        assertEquals(score, score(activity));
    }

    @Test
    public void clearGivesNewShuffledBoardAndZeroMoves() {
        // A 4x4 board checks that gridsize is read and that 16 tiles are made.
        prefs().edit().putInt("gridsize", 4).commit();
        SlidePuzzleActivity activity = start(null).get();
        drag(activity, 1f);
        assertEquals("1", score(activity));

        // Each new board holds every tile once and is never solved.
        for (int game = 0; game < 20; game++) {
            activity.findViewById(R.id.clearredpuzbtn).performClick();
            assertEquals("0", score(activity));
            int[] sorted = numbers(activity);
            Arrays.sort(sorted);
            // Sorting the numbers and comparing them with 0..15 proves the shuffle only permutes
            // tiles.
            assertArrayEquals(IntStream.range(0, 16).toArray(), sorted);
            // Twenty rounds give more chances to catch a shuffle that ends solved, which newGame's
            // loop is meant to reject.
            assertFalse(tileView(activity).checkSolved());
        }
    }

    @Test
    public void exitClosesThePuzzle() {
        SlidePuzzleActivity activity = start(null).get();
        activity.findViewById(R.id.endredpuzbtn).performClick();
        // finish() marks the activity as finishing, which Robolectric reports right away.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameAndTimeSurviveRecreation() {
        ActivityController<SlidePuzzleActivity> controller = start(null);
        drag(controller.get(), 1f);
        int[] tiles = numbers(controller.get());
        // Moves Robolectric's clock on 65 seconds so the chronometer base has a known age before
        // recreation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));

        // recreate saves instance state, destroys the activity and builds a new one from that
        // Bundle.
        controller.recreate();
        SlidePuzzleActivity again = controller.get();
        assertArrayEquals(tiles, numbers(again));
        Chronometer timer = (Chronometer) again.findViewById(R.id.timer_view);
        // Elapsed time is measured from the restored base, allowing 1 s of slack.
        assertEquals(65000, SystemClock.elapsedRealtime() - timer.getBase(), 1000);
    }

    @Test
    public void moveRefusesSidesWithoutTileAndEmptySquareMayBeLast() {
        // Any blank_first other than 1 makes the last square the empty one: here bottom-right.
        SlidePuzzleActivity activity = start(board(0, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8})).get();
        TileView view = tileView(activity);
        // With the empty square at the bottom right, nothing lies below it (0) or to its right
        // (2), so both moves return false.
        assertFalse(view.move(0));
        assertFalse(view.move(2));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, numbers(activity));
        // Down takes the tile above, square 5, into square 8. Numbers 5 and 8 trade places.
        assertTrue(view.move(1));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 8, 6, 7, 5}, numbers(activity));
    }

    @Test
    public void shortDragSpringsBack() {
        SlidePuzzleActivity activity = start(null).get();
        int[] before = numbers(activity);
        drag(activity, 0.4f);
        // 0.4 of a square is under half, so the tile springs back and no move is counted.
        assertArrayEquals(before, numbers(activity));
        assertEquals("0", score(activity));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE);
    }

    private static ActivityController<SlidePuzzleActivity> start(Bundle saved) {
        ActivityController<SlidePuzzleActivity> controller = Robolectric.buildActivity(SlidePuzzleActivity.class);
        if (saved == null) {
            controller.setup();
        } else {
            // setup(saved) hands the Bundle to onCreate as if the activity were being restored.
            controller.setup(saved);
        }
        // Running the looper lets layout finish, so the view has the size that drag needs.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Bundle board(int blankFirst, int[] numbers) {
        Tile[] tiles = new Tile[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            tiles[i] = new Tile(numbers[i]);
        }
        Bundle saved = new Bundle();
        // "tiles" and "blank_first" are the keys the activity reads when restoring a game.
        saved.putParcelableArray("tiles", tiles);
        saved.putInt("blank_first", blankFirst);
        return saved;
    }

    private static TileView tileView(SlidePuzzleActivity activity) {
        return (TileView) activity.findViewById(R.id.tile_view);
    }

    private static int[] numbers(SlidePuzzleActivity activity) {
        return Arrays.stream(tileView(activity).getTiles()).mapToInt(tile -> tile.mNumber).toArray();
    }

    private static int size(SlidePuzzleActivity activity) {
        // A perfect square's root is exact, so the cast gives 3 for 9 tiles and 4 for 16.
        return (int) Math.sqrt(numbers(activity).length);
    }

    /** The empty square of a game that the activity started: tile 0, as it passes blank_first 1. */
    private static int blank(SlidePuzzleActivity activity) {
        return Arrays.stream(numbers(activity)).boxed().toList().indexOf(0);
    }

    private static String score(SlidePuzzleActivity activity) {
        return ((TextView) activity.findViewById(R.id.score_view)).getText().toString();
    }

    private static SoundPool soundPool(SlidePuzzleActivity activity) {
        // The field is read by name, so renaming mSoundPool in the activity breaks this helper.
        return ReflectionHelpers.getField(activity, "mSoundPool");
    }

    /**
     * Drags the tile beside the empty square in its row toward it by the given part of a square,
     * with touch events in window coordinates given to the activity. Returns the tile's square.
     */
    private static int drag(SlidePuzzleActivity activity, float part) {
        TileView view = tileView(activity);
        int size = size(activity);
        int blank = blank(activity);
        // Uses the left neighbour unless the empty square is in column 0, then the right one, so
        // the drag is always horizontal within one row.
        int tile = blank % size == 0 ? blank + 1 : blank - 1;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float width = view.getWidth() / (float) size;
        // The touch starts at the centre of the tile's square, in window coordinates as the
        // activity receives them.
        float x = at[0] + (tile % size + 0.5f) * width;
        float y = at[1] + (tile / size + 0.5f) * view.getHeight() / size;
        // blank - tile is +1 or -1, giving the direction toward the empty square. With 100 px
        // cells, part 1 and the tile on the left, the end point is x + 100.
        float to = x + (blank - tile) * part * width;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        // A MOVE halfway makes dragTile run before the release, as a real gesture would.
        touch(activity, MotionEvent.ACTION_MOVE, (x + to) / 2, y);
        touch(activity, MotionEvent.ACTION_UP, to, y);
        return tile;
    }

    private static void touch(SlidePuzzleActivity activity, int action, float x, float y) {
        // obtain takes downTime, eventTime, action, x, y and metaState. Its event is returned to
        // the pool with recycle once dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
