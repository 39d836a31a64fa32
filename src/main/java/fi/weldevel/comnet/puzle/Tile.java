/*
 * Wraps the one number a board square holds so that a whole board can be put in a Bundle as a
 * Parcelable array. Only mNumber crosses the parcel.
 */
package fi.weldevel.comnet.puzle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One square of the board. mNumber is the square of the solved picture that it belongs to, so a
 * board is solved when the tile on each square i has mNumber i. The empty square is a tile too.
 */
public class Tile implements Parcelable {

    final int mNumber;

    Tile(int number) {
        mNumber = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNumber);
    }

    public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
        public Tile createFromParcel(Parcel in) {
            // Reads back the single int that writeToParcel wrote, in the same order. A Tile is
            // rebuilt equal to the one saved.
            return new Tile(in.readInt());
        }

        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };
}
