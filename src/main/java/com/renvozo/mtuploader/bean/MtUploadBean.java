/*
 * Describes one file upload job: access token, file path, type and suffix, identifiers, retry
 * counters, and the callback, engine, token and statistics objects used while it runs. The parcel
 * carries only the id, client id, upload key, file, file type, fail count, access token, suffix
 * and request token bean. After unparcelling, the callback, engine, token bean, statistics bean
 * and token-fail count therefore come back as null or 0. Equality and hashing use the client id,
 * upload key and id together.
 */
package com.renvozo.mtuploader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import unnamed.UploadEngine;
import unnamed.StatisticUploadBean;
import unnamed.UploadCallback2;

public class MtUploadBean implements Parcelable {

    public String mAccessToken;

    public String mId;

    public String mClientId;

    public String mUploadKey;

    public UploadCallback2 mCallback;

    public UploadEngine mMtUploader;

    public StatisticUploadBean mMtStatisticUploadBean = null;

    public String mFile;

    /**
     * Starts at 0 unless a constructor passes a count, and it survives parcelling, unlike
     * mGetTokenFailCount.
     */
    public int mFailCount = 0;

    public int mGetTokenFailCount;

    public String mSuffix;

    public MtUploadRequestTokenBean mUploadRequestTokenBean;

    public MtTokenBean mTokenBean;

    public String mFileType;

    public MtUploadBean(){
    }

    /**
     * Unlike the other file constructors, this one leaves mId null, so equals is false against any
     * other instance until setId is called.
     */
    public MtUploadBean(String accessToken, String file, UploadCallback2 callback) {
        mFile = file;
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public MtUploadBean(String accessToken, String file, String fileType, int failCount) {
        mAccessToken = accessToken;
        mFile = file;
        mFileType = fileType;
        mFailCount = failCount;
        // The file path doubles as the id, so two jobs for the same path with the same client id
        // and upload key compare equal.
        setId(mFile);
    }

    public MtUploadBean(String accessToken, String file, int failCount) {
        mAccessToken = accessToken;
        mFile = file;
        mFailCount = failCount;
        setId(mFile);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other misassigns every later field.
     */
    public MtUploadBean(Parcel in) {
        mId = in.readString();
        mClientId = in.readString();
        mUploadKey = in.readString();
        mFile = in.readString();
        mFileType = in.readString();
        mFailCount = in.readInt();
        mAccessToken = in.readString();
        mSuffix = in.readString();
        mUploadRequestTokenBean = in.readParcelable(MtUploadRequestTokenBean.class.getClassLoader());
    }

    /**
     * The Android framework uses this to rebuild beans from a Parcel, and it delegates to the
     * Parcel constructor.
     */
    public static final Creator<MtUploadBean> CREATOR = new Creator<MtUploadBean>() {
        @Override
        public MtUploadBean createFromParcel(Parcel in) {
            return new MtUploadBean(in);
        }

        @Override
        public MtUploadBean[] newArray(int size) {
            return new MtUploadBean[size];
        }
    };

    @Deprecated
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        if (obj instanceof MtUploadBean) {
            MtUploadBean uploadBean = (MtUploadBean) obj;
            // Client ids match when both are null or both are equal; a null on only one side makes
            // the beans unequal.
            if (uploadBean.getClientId() != null) {
                if (!uploadBean.getClientId().equals(getClientId())) {
                    return false;
                }
            } else if (getClientId() != null) {
                return false;
            }

            // A null upload key on the other bean is never a match, so two distinct beans whose
            // upload keys are both null are unequal. The id check below follows the same rule.
            if (uploadBean.getUploadKey() == null) {
                return false;
            } else if (!uploadBean.getUploadKey().equals(mUploadKey)) {
                return false;
            }

            if (uploadBean.getId() == null) {
                return false;
            } else if (!uploadBean.getId().equals(mId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public UploadCallback2 getCallback() {
        return mCallback;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public String getClientId() {
        return mClientId;
    }

    public int getFailCount() {
        return mFailCount;
    }

    public String getFile() {
        return mFile;
    }

    @Nullable
    public String getFileType() {
        return mFileType;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public int getGetTokenFailCount() {
        return mGetTokenFailCount;
    }

    public String getId() {
        return mId;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public UploadEngine getMtUploader() {
        return mMtUploader;
    }

    public MtUploadRequestTokenBean getRequestTokenBean() {
        return mUploadRequestTokenBean;
    }

    public StatisticUploadBean getStatisticUploadBean() {
        return mMtStatisticUploadBean;
    }

    public String getSuffix() {
        return mSuffix;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public MtTokenBean getTokenBean() {
        return mTokenBean;
    }

    public String getUploadKey() {
        return mUploadKey;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setCallback(UploadCallback2 callback) {
        mCallback = callback;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setFailCount(int failCount) {
        mFailCount = failCount;
    }

    public void setFile(String file) {
        mFile = file;
    }

    public void setFileType(@Nullable String fileType) {
        mFileType = fileType;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setGetTokenFailCount(int getTokenFailCount) {
        mGetTokenFailCount = getTokenFailCount;
    }

    public void setId(String id) {
        mId = id;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setMtUploader(UploadEngine mtUploader) {
        mMtUploader = mtUploader;
    }

    public void setRequestTokenBean(MtUploadRequestTokenBean requestTokenBean) {
        mUploadRequestTokenBean = requestTokenBean;
    }

    public void setStatisticUploadBean(StatisticUploadBean statisticUploadBean) {
        mMtStatisticUploadBean = statisticUploadBean;
    }

    public void setSuffix(@Nullable String suffix) {
        mSuffix = suffix;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setTokenBean(MtTokenBean tokenBean) {
        mTokenBean = tokenBean;
    }

    public void setUploadKey(String uploadKey) {
        mUploadKey = uploadKey;
    }

    @Deprecated
    @Override
    public int hashCode() {
        // String concatenation turns null parts into the text null, so a null client id with
        // upload key "k" and id "f" hashes "nullkf" and never throws. Beans that equals accepts
        // share all three values and so share this hash.
        return (mClientId + mUploadKey + mId).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mClientId);
        dest.writeString(mUploadKey);
        dest.writeString(mFile);
        dest.writeString(mFileType);
        dest.writeInt(mFailCount);
        dest.writeString(mAccessToken);
        dest.writeString(mSuffix);
        // Passing flags on lets the nested bean follow the same parcel rules. A null request token
        // bean is written as null and read back as null.
        dest.writeParcelable(mUploadRequestTokenBean, flags);
    }
}
