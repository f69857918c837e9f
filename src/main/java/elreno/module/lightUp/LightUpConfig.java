/*
 * Parcelable holding the warning message so it can travel as an Intent extra. writeToParcel and
 * CREATOR must write and read the same fields in the same order, here a single string.
 */
package elreno.module.lightUp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the light-up screen is opened with: the warning the user has to accept first.
 */
public class LightUpConfig implements Parcelable {
    private final String warningMessage;

    public LightUpConfig(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(warningMessage);
    }

    public static final Creator<LightUpConfig> CREATOR = new Creator<LightUpConfig>() {
        @Override
        public LightUpConfig createFromParcel(Parcel in) {
            // A null message comes back as null, since Parcel's writeString and readString carry
            // null.
            return new LightUpConfig(in.readString());
        }

        @Override
        public LightUpConfig[] newArray(int size) {
            return new LightUpConfig[size];
        }
    };
}
