package unnamed;

import android.app.Activity;

import androidx.annotation.Nullable;

public class RegisterFlowPage {
    @Nullable
    public Activity activity;
    public String text;
    /**
     * curState and flowStage are not stored, and text stays null with this constructor.
     */
    public RegisterFlowPage(@Nullable Activity activity, String curState, String flowStage) {
        this.activity = activity;
    }

    public RegisterFlowPage(@Nullable Activity activity, String key, String curState, String description) {
        this.activity = activity;
        this.text = description;
    }
}
