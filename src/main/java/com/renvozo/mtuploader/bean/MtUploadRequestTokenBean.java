/*
 * Wraps a single request server string in a Parcelable so it can travel inside MtUploadBean's
 * parcel.
 */
package com.renvozo.mtuploader.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MtUploadRequestTokenBean implements Parcelable {

    public String mRequestServer;

    public MtUploadRequestTokenBean() {
    }


    /**
     * Reads back the one string writeToParcel writes; a null server survives the round trip as
     * null.
     */
    public MtUploadRequestTokenBean(Parcel in) {
        mRequestServer = in.readString();
    }

    /**
     * MtUploadBean's readParcelable call uses this entry point, with this class's loader, to
     * rebuild the bean through the Parcel constructor.
     */
    public static final Creator<MtUploadRequestTokenBean> CREATOR = new Creator<MtUploadRequestTokenBean>() {
        @Override
        public MtUploadRequestTokenBean createFromParcel(Parcel in) {
            return new MtUploadRequestTokenBean(in);
        }

        @Override
        public MtUploadRequestTokenBean[] newArray(int size) {
            return new MtUploadRequestTokenBean[size];
        }
    };

    public String getRequestServer() {
        return mRequestServer;
    }

    public void setRequestServer(String requestServer) {
        mRequestServer = requestServer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestServer);
    }
}
