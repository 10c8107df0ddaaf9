/*
 * Holds a part image's position and size as four ints and lets it be written to and rebuilt from a
 * Parcel.
 */
package cn.qz.q.avatar.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName ImageInfo
 * @Description 部件图片在脸上的位置和大小
 */

public class ImageInfo implements Parcelable {
    public int x;
    public int y;
    public int w;
    public int h;

    public ImageInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Reads in the same order writeToParcel writes (x, y, w, h); changing one order without the
     * other would swap values.
     */
    private ImageInfo(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        w = in.readInt();
        h = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(w);
        dest.writeInt(h);
    }

    /**
     * Required by Parcelable: the platform looks up this static field to rebuild instances.
     */
    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ImageInfo{" + x + "," + y + "," + w + "," + h + "}";
    }
}
