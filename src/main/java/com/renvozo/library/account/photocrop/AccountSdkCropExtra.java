/*
 * Carries four crop-box settings between activities as a Parcelable. It defaults to padding 0,
 * radius 0, ratio 1 and width 2. writeToParcel and the Parcel constructor must handle the fields
 * in the same order and types (int, float, float, int). A mismatch would shift every later value
 * into the wrong field.
 */
package com.renvozo.library.account.photocrop;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountSdkCropExtra implements Parcelable {
    public int clipBoxPadding = 0;
    public float clipBoxRadius = 0;
    public float clipBoxRatio = 1f;
    public int clipBoxWidth = 2;
    public AccountSdkCropExtra(){}
    public static final Creator<AccountSdkCropExtra> CREATOR = new Creator<AccountSdkCropExtra>() {
        @Override public AccountSdkCropExtra createFromParcel(Parcel in) {
            return new AccountSdkCropExtra(in);
        }

        @Override public AccountSdkCropExtra[] newArray(int size) {
            return new AccountSdkCropExtra[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.clipBoxPadding);
        dest.writeFloat(this.clipBoxRadius);
        dest.writeFloat(this.clipBoxRatio);
        dest.writeInt(this.clipBoxWidth);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public AccountSdkCropExtra(Parcel in) {
        this.clipBoxPadding = in.readInt();
        this.clipBoxRadius = in.readFloat();
        this.clipBoxRatio = in.readFloat();
        this.clipBoxWidth = in.readInt();
    }
}
