/*
 * Names a kind of uploaded file and the extension used when a path gives none, with shared
 * instances for video, audio and photo. fromFilePath picks one of those by the path's lowercased
 * suffix.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PuffFileType implements Parcelable {

    public String name;
    public String extension;

    static {
        new PuffFileType("avatar", "jpg");
    }

    public static final PuffFileType VIDEO = new PuffFileType("video", "mp4");
    public static final PuffFileType AUDIO = new PuffFileType("audio", "mp3");
    public static final PuffFileType PHOTO = new PuffFileType("photo", "jpg");

    public PuffFileType(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getName() {
        return this.name;
    }

    public static PuffFileType fromFilePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Lowercasing makes the match case-blind: "CLIP.MOV" maps to VIDEO.
            path = path.toLowerCase();
            // Only the suffix is tested, with no dot, so "xmp4" also counts as video; any path not
            // ending in mp4, mov, 3gp or mp3 falls to PHOTO, even one with no extension.
            if (!path.endsWith("mp4") && !path.endsWith("mov") && !path.endsWith("3gp")) {
                return path.endsWith("mp3") ? AUDIO : PHOTO;
            }
            return VIDEO;
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
    }

    public PuffFileType(Parcel parcel) {
        this.name = parcel.readString();
    }

    public static final Parcelable.Creator<PuffFileType> CREATOR = new Parcelable.Creator<PuffFileType>() {
        @Override
        public PuffFileType createFromParcel(Parcel parcel) {
            return new PuffFileType(parcel);
        }

        @Override
        public PuffFileType[] newArray(int size) {
            return new PuffFileType[size];
        }
    };
}
