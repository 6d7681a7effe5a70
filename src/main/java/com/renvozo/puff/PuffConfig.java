/*
 * Holds upload settings with defaults: one concurrent upload, five-second timeouts, ten retries,
 * resume on, a default option and one token per request. The Builder records the application
 * context globally and hands out its single config instance. writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package com.renvozo.puff;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RestrictTo;

import unnamed.AppContext;

public class PuffConfig implements Parcelable {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int maxConcurrency = 1;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public long connectTimeoutMillis = 5000;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public long readTimeoutMillis = 5000;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int maxRetryCount = 10;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean supportsResume = true;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PuffOption defaultOption = new PuffOption();

    // Token records asked from the strategy server in one request.
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int tokenCount = 1;

    public PuffConfig() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in the order the parcel constructor reads them; changing one side
        // alone shifts every later read.
        parcel.writeInt(this.maxConcurrency);
        parcel.writeLong(this.connectTimeoutMillis);
        parcel.writeLong(this.readTimeoutMillis);
        parcel.writeInt(this.maxRetryCount);
        // The boolean travels as a byte: 1 for true, and any nonzero byte reads back as true.
        parcel.writeByte(this.supportsResume ? (byte) 1 : (byte) 0);
        parcel.writeParcelable(this.defaultOption, flags);
    }

    public PuffConfig(Parcel parcel) {
        this.maxConcurrency = parcel.readInt();
        this.connectTimeoutMillis = parcel.readLong();
        this.readTimeoutMillis = parcel.readLong();
        this.maxRetryCount = parcel.readInt();
        this.supportsResume = parcel.readByte() != 0;
        this.defaultOption = (PuffOption) parcel.readParcelable(PuffOption.class.getClassLoader());
    }

    public static final Parcelable.Creator<PuffConfig> CREATOR = new Parcelable.Creator<PuffConfig>() {
        @Override
        public PuffConfig createFromParcel(Parcel parcel) {
            return new PuffConfig(parcel);
        }

        @Override
        public PuffConfig[] newArray(int size) {
            return new PuffConfig[size];
        }
    };

    public static class Builder {
        /**
         * build returns this same instance, so setters called after build still change the built
         * config.
         */
        public PuffConfig config = new PuffConfig();

        public Builder(Context context) {
            // Stores the context through AppContext as a side effect of creating a builder.
            AppContext.setContext(context);
        }

        public Builder setSupportsResume(boolean supportsResume) {
            this.config.supportsResume = supportsResume;
            return this;
        }

        public PuffConfig build() {
            return this.config;
        }
    }
}
