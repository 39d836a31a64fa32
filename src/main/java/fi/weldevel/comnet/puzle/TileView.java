/*
 * Keeps the board as a flat row-major Tile array, with mBlank pointing at the square that holds
 * the empty tile. Every move swaps the empty tile with one neighbour. newGame loads the picture
 * chosen by picindex and then either shuffles a solved board or adopts a saved one. Touch runs
 * grabTile, dragTile, dropTile in that order, and the grab fields carry state between the three
 * calls. onDraw cuts each tile's part of the bitmap by its mNumber and places it by its index.
 */
package fi.weldevel.comnet.puzle;

import java.util.Random;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

import com.dorlaza.picturepuzzlelondon.PictureInfo;
import com.dorlaza.picturepuzzlelondon.R;

/**
 * The board: gridsize x gridsize tiles, one of them the empty square, each drawing its own part
 * of the chosen picture. It takes D-pad moves and touch drags from SlidePuzzleActivity.
 */
public class TileView extends View {

    /** 1 when the empty square of the solved picture is the first one, else it is the last one. */
    int mBlankLocation;

    /**
     * Row-major: square i is at row i / mSize, column i % mSize. The array is null until newGame
     * runs, and onDraw draws nothing while it is.
     */
    private Tile[] mTiles;
    private int mSize;
    /**
     * Index in mTiles of the empty tile. swap keeps it up to date after every move.
     */
    private int mBlank;
    private boolean mSolved;
    private boolean mShowNumbers;
    private Bitmap mBitmap;
    private final Paint mBlankPaint = new Paint();
    private final Paint mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The grabbed square, -1 for none, the step (mDx, mDy) that leads it into the empty square,
    // where the drag began, how far it has been slid and how far it can go.
    private int mGrabbed = -1;
    private int mDx;
    private int mDy;
    private float mGrabX;
    private float mGrabY;
    private float mDrag;
    private float mDragMax;

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus in touch mode too, so that the activity's requestFocus lets D-pad keys reach onKey.
        setFocusable(true);
        setFocusableInTouchMode(true);
        mBlankPaint.setColor(getResources().getColor(R.drawable.default_bg_color));
        mNumberPaint.setColor(getResources().getColor(R.drawable.default_fg_color));
        mNumberPaint.setTextAlign(Paint.Align.CENTER);
        // A dark edge keeps the numbers readable on light parts of the picture.
        mNumberPaint.setShadowLayer(3, 0, 0, mBlankPaint.getColor());
    }

    /**
     * This is the same preferences file the options and picture screens write, so gridsize,
     * picindex and number chosen there apply here.
     */
    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE);
    }

    /** Starts a shuffled board when tiles is null, else takes the given board as it is. */
    public void newGame(Tile[] tiles, int blankFirst, Chronometer timer) {
        mBitmap = BitmapFactory.decodeResource(getResources(), PictureInfo.theme_bg[prefs().getInt("picindex", 0)]);
        // Must be set before blankSquare is called, both by the shuffle and by the search in the
        // else branch.
        mBlankLocation = blankFirst;
        // Drops any grab left from the previous board, whose square index may not fit the new
        // board.
        mGrabbed = -1;
        if (tiles == null) {
            mSize = prefs().getInt("gridsize", 3);
            mTiles = new Tile[mSize * mSize];
            for (int i = 0; i < mTiles.length; i++) {
                mTiles[i] = new Tile(i);
            }
            // On a solved board the empty tile's number equals its square, so blankSquare gives
            // both.
            mBlank = blankSquare();
            Random random = new Random();
            // Random legal moves from the solved board keep the result solvable. Moves off the
            // edge return false and are skipped. A 3x3 board gets 180 tries per round, and rounds
            // repeat while the board happens to come out solved.
            do {
                for (int i = 0; i < mTiles.length * 20; i++) {
                    move(random.nextInt(4));
                }
            } while (checkSolved());
        } else {
            mTiles = tiles;
            // The saved array's length must be a perfect square: 9 tiles give mSize 3, 16 give 4.
            mSize = (int) Math.round(Math.sqrt(tiles.length));
            mBlank = 0;
            // Finds the saved empty tile by its number, so the array must contain the number
            // blankSquare returns.
            while (mTiles[mBlank].mNumber != blankSquare()) {
                mBlank++;
            }
        }
        mSolved = false;
        invalidate();
    }

    private int blankSquare() {
        // blankFirst 1 makes square 0 the empty one. Any other value makes it the last square, 8
        // on a 3x3 board.
        return mBlankLocation == 1 ? 0 : mTiles.length - 1;
    }

    public Tile[] getTiles() {
        // The copy is shallow and shares the Tile objects. Callers still cannot rearrange the
        // board through it.
        return mTiles.clone();
    }

    public Bitmap getCurrentImage() {
        return mBitmap;
    }

    public void updateInstantPrefs() {
        mShowNumbers = prefs().getBoolean("number", false);
        invalidate();
    }

    public boolean isSolved() {
        return mSolved;
    }

    public boolean checkSolved() {
        // Scans every square with no early exit. It also sets mSolved, so any caller changes what
        // isSolved returns.
        mSolved = true;
        for (int i = 0; i < mTiles.length; i++) {
            if (mTiles[i].mNumber != i) {
                mSolved = false;
            }
        }
        return mSolved;
    }

    /**
     * Moves the tile on the given side of the empty square into it: 0 up (the tile below), 1 down
     * (the tile above), 2 left (the tile to the right) or 3 right (the tile to the left).
     */
    public boolean move(int direction) {
        // The tile comes from the side opposite its direction of travel. For example, on 3x3 with
        // mBlank 4 (row 1, column 1), direction 0 (up) takes row 2, column 1, which is square 7.
        int row = mBlank / mSize + (direction == 0 ? 1 : direction == 1 ? -1 : 0);
        int col = mBlank % mSize + (direction == 2 ? 1 : direction == 3 ? -1 : 0);
        // Row and column are checked separately so a move cannot wrap around. From column 0,
        // column -1 would otherwise land on the previous row's last square.
        if (row < 0 || row >= mSize || col < 0 || col >= mSize) {
            return false;
        }
        swap(row * mSize + col);
        return true;
    }

    /**
     * No adjacency check is made: callers pass a square next to mBlank. Afterwards the empty tile
     * sits on that square and mBlank follows it.
     */
    private void swap(int square) {
        Tile blank = mTiles[mBlank];
        mTiles[mBlank] = mTiles[square];
        mTiles[square] = blank;
        mBlank = square;
        invalidate();
    }

    /** The square under window point (x, y), or -1 when the point is off the board. */
    private int squareAt(float x, float y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Touch points arrive in window coordinates, so they are shifted into the view's own frame
        // first.
        x -= location[0];
        y -= location[1];
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        // Scales each coordinate to a cell index. On a 300 px, 3x3 board, y 250 gives row 2 and x
        // 120 gives column 1, so the square is 7.
        return (int) (y * mSize / getHeight()) * mSize + (int) (x * mSize / getWidth());
    }

    public void grabTile(float x, float y) {
        int square = squareAt(x, y);
        mGrabbed = -1;
        if (square < 0) {
            return;
        }
        // (mDx, mDy) is the unit step from the touched square toward the empty one. A Manhattan
        // distance of exactly 1 allows only direct neighbours, so a diagonal or distant touch
        // grabs nothing.
        mDx = mBlank % mSize - square % mSize;
        mDy = mBlank / mSize - square / mSize;
        if (Math.abs(mDx) + Math.abs(mDy) == 1) {
            mGrabbed = square;
            mGrabX = x;
            mGrabY = y;
            mDrag = 0;
            // A tile can slide one cell: a width for a horizontal move, a height for a vertical
            // one.
            mDragMax = (mDx != 0 ? getWidth() : getHeight()) / (float) mSize;
        }
    }

    public void dragTile(float x, float y) {
        if (mGrabbed >= 0) {
            // Projects the finger's offset onto the move direction and clamps it to [0, mDragMax].
            // Example: the empty square is to the left (mDx -1); the finger moves 40 px left,
            // giving (-40)(-1) = 40. Moving right would give a negative value, clamped to 0.
            mDrag = Math.max(0, Math.min(mDragMax, (x - mGrabX) * mDx + (y - mGrabY) * mDy));
            invalidate();
        }
    }

    /** Moves the grabbed tile into the empty square when it was slid at least half a square. */
    public boolean dropTile(float x, float y) {
        // Applies the release point first, so an UP that comes with no MOVE before it still
        // counts.
        dragTile(x, y);
        // With 100 px cells, a slide of 50 moves the tile and one of 49 springs back.
        boolean moved = mGrabbed >= 0 && mDrag >= mDragMax / 2;
        if (moved) {
            swap(mGrabbed);
        }
        // The grab is cleared in both cases, so each gesture must begin with grabTile.
        mGrabbed = -1;
        invalidate();
        return moved;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTiles == null) {
            return;
        }
        // Float cell sizes let the last column and row reach the view's edge without rounding
        // gaps.
        float width = getWidth() / (float) mSize;
        float height = getHeight() / (float) mSize;
        int pictureWidth = mBitmap.getWidth();
        int pictureHeight = mBitmap.getHeight();
        mNumberPaint.setTextSize(height / 3);
        // The empty square is painted in the background colour instead of its part of the picture.
        canvas.drawRect(mBlank % mSize * width, mBlank / mSize * height,
                (mBlank % mSize + 1) * width, (mBlank / mSize + 1) * height, mBlankPaint);
        for (int i = 0; i < mTiles.length; i++) {
            if (i == mBlank) {
                continue;
            }
            int n = mTiles[i].mNumber;
            RectF place = new RectF(i % mSize * width, i / mSize * height,
                    (i % mSize + 1) * width, (i / mSize + 1) * height);
            if (i == mGrabbed) {
                // The grabbed tile is shifted by at most one cell toward the empty square, which
                // its background fill leaves visible.
                place.offset(mDx * mDrag, mDy * mDrag);
            }
            // Integer math multiplies before dividing. For a 900x900 picture on 3x3 with n 5 (row
            // 1, column 2), the part is left 600, top 300, right 900, bottom 600.
            Rect part = new Rect(n % mSize * pictureWidth / mSize, n / mSize * pictureHeight / mSize,
                    (n % mSize + 1) * pictureWidth / mSize, (n / mSize + 1) * pictureHeight / mSize);
            canvas.drawBitmap(mBitmap, part, place, null);
            if (mShowNumbers) {
                // Tiles count from 1 whichever square is the empty one.
                String number = String.valueOf(blankSquare() == 0 ? n : n + 1);
                // drawText's y is the baseline, so it is lowered by a third of the text size to
                // put the digits roughly in the middle of the cell.
                canvas.drawText(number, place.centerX(), place.centerY() + height / 9, mNumberPaint);
            }
        }
    }
}
