/*
 * Describes a whole host screen: header options, tab placement and behaviour, an optional setting
 * button with its Intent, and the ordered list of FragmentSpec pages. MultiTabActivity's starters
 * put it into an Intent extra. It is read back through CREATOR and wrapped by HostSpecTabConfig,
 * which answers TabConfig queries from these fields.
 */
package mango.common.navigation;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HostActivitySpec implements Parcelable {
    public final static Creator<HostActivitySpec> CREATOR = new Creator<HostActivitySpec>() {
        @Override
        public HostActivitySpec createFromParcel(final Parcel parcel) {
            // The spec id is read first because it is the constructor argument. The constructor's
            // defaults are then overwritten field by field, in the order writeToParcel uses.
            final HostActivitySpec spec = new HostActivitySpec(parcel.readString());
            spec.title = parcel.readString();
            spec.showHeader = Boolean.parseBoolean(parcel.readString());
            spec.hideBackButton = Boolean.parseBoolean(parcel.readString());
            spec.swipeEnabled = Boolean.parseBoolean(parcel.readString());
            spec.scrollableTabs = Boolean.parseBoolean(parcel.readString());
            spec.tabPosition = parcel.readInt();
            spec.settingLabel = parcel.readString();
            spec.settingIntent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
            // readParcelableArray yields Parcelable[], so each element is cast back to
            // FragmentSpec; the list is presized to the array length.
            final Parcelable[] parcelables = parcel.readParcelableArray(FragmentSpec.class.getClassLoader());
            final ArrayList<FragmentSpec> fragments = new ArrayList<FragmentSpec>(parcelables.length);
            for (final Parcelable parcelable : parcelables) {
                fragments.add((FragmentSpec) parcelable);
            }
            spec.fragments = fragments;
            spec.offscreenLimit = parcel.readInt();
            spec.restoreLastTab = Boolean.parseBoolean(parcel.readString());
            spec.transAnimate = Boolean.parseBoolean(parcel.readString());
            return spec;
        }

        @Override
        public HostActivitySpec[] newArray(final int size) {
            return new HostActivitySpec[size];
        }
    };

    public boolean showHeader;
    public boolean hideBackButton;
    public boolean swipeEnabled;
    public boolean scrollableTabs;
    public String settingLabel;
    /**
     * Stays 0 unless set; MultiTabActivity adds its tab strip to the layout only when this is 2 or
     * 3.
     */
    public int tabPosition;
    public Intent settingIntent;
    public String specId;
    public String title;
    public ArrayList<FragmentSpec> fragments;
    public int offscreenLimit;
    public boolean restoreLastTab;
    public boolean transAnimate;

    /**
     * Defaults: no header, back button shown, no swiping, fixed tabs, ten offscreen pages, last
     * tab restored and animated transitions. The id may be null, as the single-fragment starters
     * pass.
     */
    public HostActivitySpec(final String s) {
        this.showHeader = false;
        this.hideBackButton = false;
        this.swipeEnabled = false;
        this.scrollableTabs = false;
        this.fragments = new ArrayList<FragmentSpec>();
        this.offscreenLimit = 10;
        this.restoreLastTab = true;
        this.transAnimate = true;
        this.specId = s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.specId);
        parcel.writeString(this.title);
        parcel.writeString(Boolean.toString(this.showHeader));
        parcel.writeString(Boolean.toString(this.hideBackButton));
        parcel.writeString(Boolean.toString(this.swipeEnabled));
        parcel.writeString(Boolean.toString(this.scrollableTabs));
        parcel.writeInt(this.tabPosition);
        parcel.writeString(this.settingLabel);
        parcel.writeParcelable(this.settingIntent, 0);
        // The list is copied into an array because Parcel writes arrays of Parcelable, and each
        // FragmentSpec then writes itself through its own writeToParcel.
        parcel.writeParcelableArray(this.fragments.toArray(new FragmentSpec[this.fragments.size()]), 0);
        parcel.writeInt(this.offscreenLimit);
        parcel.writeString(Boolean.toString(this.restoreLastTab));
        parcel.writeString(Boolean.toString(this.transAnimate));
    }
}
