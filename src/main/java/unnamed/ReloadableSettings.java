/*
 * A settings store in which every read and write first checks whether backing storage exists.
 * Without storage, reads return the caller's default, writes and apply do nothing, the version is
 * -1 and the store counts as initialized. With storage, it registers itself for file-change
 * notices. On each change it reloads its JSON and then forwards the notice to an optional
 * listener.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ReloadableSettings extends AbsModuleSettings implements ModuleSettings, SharedStorage.OnFileChangedListener {

    @Nullable
    public final SharedStorage.OnFileChangedListener mListener;

    public ReloadableSettings(@NonNull AnalyticsManager manager, @Nullable SharedStorage.OnFileChangedListener listener) {
        // The superclass sets storage from the manager's prefs file, and it may be null. Every
        // method below branches on that.
        super(manager.getSharePrefsFile());
        mListener = listener;
        if (storage != null) {
            // Passing this object as the listener means onFileChanged runs when the storage file
            // changes.
            storage.registerListener(this);
        }
    }

    @NonNull
    @Override
    public ModuleSettings putString(@NonNull String key, @NonNull String value) {
        if (storage != null) {
            super.putString(key, value);
        }
        // Returns this in both cases, so chained put calls still work without storage.
        return this;
    }

    @Override
    public long getPrefsVersion() {
        // -1 marks that no stored version exists.
        return storage == null ? -1 : super.getPrefsVersion();
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return storage != null ? super.getBoolean(key, defaultValue) : defaultValue;
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        return storage != null ? super.getInt(key, defaultValue) : defaultValue;
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        return storage != null ? super.getLong(key, defaultValue) : defaultValue;
    }

    @Nullable
    @Override
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        return storage != null ? super.getString(key, defaultValue) : defaultValue;
    }

    @Override
    public boolean isInitialized() {
        // With no storage there is nothing to load, so it reports true and is treated as ready.
        return storage == null || super.isInitialized();
    }

    @NonNull
    @Override
    public ModuleSettings putInt(@NonNull String key, int value) {
        if (storage != null) {
            super.putInt(key, value);
        }
        return this;
    }

    @NonNull
    @Override
    public ModuleSettings putLong(@NonNull String key, long value) {
        if (storage != null) {
            super.putLong(key, value);
        }
        return this;
    }

    @NonNull
    @Override
    public ModuleSettings putBoolean(@NonNull String key, boolean value) {
        if (storage != null) {
            super.putBoolean(key, value);
        }
        return this;
    }

    @Override
    public void apply() {
        if (storage != null) {
            super.apply();
        }
    }

    @Override
    public void onFileChanged(SharedStorage storage) {
        Logger.log("SharedStorage", "Start reload on file changed:" + storage.getFilePath());
        // The JSON is reloaded before the outer listener is told, so that listener reads the new
        // values.
        loadJson();
        if (mListener != null) {
            mListener.onFileChanged(storage);
        }
    }
}
