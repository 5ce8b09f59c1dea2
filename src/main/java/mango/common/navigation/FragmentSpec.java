/*
 * Describes one page to be hosted: the fragment class name, its argument Bundle and display
 * options such as title, container id and caching. Callers build an instance through the chainable
 * setters and put*Arg methods, each of which returns this. It then travels as a Parcelable inside
 * a HostActivitySpec. The put*Arg methods share ensureArgs, so callers never need to null-check
 * args. HostSpecTabConfig later creates className by reflection and hands these args to the
 * fragment.
 */
package mango.common.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.base.FragmentBase;

import java.io.Serializable;

public class FragmentSpec implements Parcelable, Cloneable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Only eight fields cross the parcel, so visible, selected,
     * iconRes, iconUrl and slideEnabled come back at the no-argument constructor's defaults.
     */
    public final static Creator<FragmentSpec> CREATOR = new Creator<FragmentSpec>() {
        @Override
        public FragmentSpec createFromParcel(final Parcel parcel) {
            final FragmentSpec spec = new FragmentSpec();
            spec.className = parcel.readString();
            // Booleans travel as the strings true or false; Boolean.parseBoolean turns anything
            // else, including null, into false.
            spec.cacheable = Boolean.parseBoolean(parcel.readString());
            spec.showTitle = Boolean.parseBoolean(parcel.readString());
            spec.tag = parcel.readString();
            spec.title = parcel.readString();
            spec.containerId = parcel.readInt();
            spec.subtitle = parcel.readString();
            // The application's class loader lets custom Parcelable or Serializable values inside
            // args be resolved.
            spec.args = parcel.readBundle(DoubleBallApplication.class.getClassLoader());
            return spec;
        }

        @Override
        public FragmentSpec[] newArray(final int size) {
            return new FragmentSpec[size];
        }
    };

    public boolean cacheable;

    public String className;
    public int containerId;

    public String tag;
    public String title;
    public String subtitle;
    public Bundle args;
    public boolean showTitle;
    public boolean visible;
    public boolean selected;
    public int iconRes;
    public String iconUrl;
    public boolean slideEnabled = true;

    /**
     * cacheable and showTitle default to true here and in the String constructor; the other flags
     * start false.
     */
    public FragmentSpec() {
        this.cacheable = true;
        this.showTitle = true;
    }

    public FragmentSpec(final Class<? extends FragmentBase> clazz, final Bundle bundle) {
        this(clazz.getName(), bundle);
    }

    public FragmentSpec(final Class<? extends FragmentBase> clazz) {
        this(clazz.getName(), null);
    }

    public FragmentSpec(final String s) {
        this(s, null);
    }

    public FragmentSpec(final String className, final Bundle args) {
        this.cacheable = true;
        this.showTitle = true;
        this.className = className;
        this.args = args;
    }

    @Override
    public FragmentSpec clone() {
        try {
            return (FragmentSpec) super.clone();
        }
        catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates args on first use with the application class loader attached, so later reads of
     * custom values can resolve their classes; an existing Bundle is reused as is.
     */
    private final Bundle ensureArgs() {
        if (this.args == null) {
            (this.args = new Bundle()).setClassLoader(DoubleBallApplication.class.getClassLoader());
        }
        return this.args;
    }

    /**
     * Copies every entry of bundle into args, replacing values stored under the same keys.
     */
    public FragmentSpec putAllArgs(final Bundle bundle) {
        this.ensureArgs();
        this.args.putAll(bundle);
        return this;
    }

    public FragmentSpec putBooleanArg(final String key, final boolean value) {
        this.ensureArgs();
        this.args.putBoolean(key, value);
        return this;
    }

    public FragmentSpec putIntArg(final String key, final int value) {
        this.ensureArgs();
        this.args.putInt(key, value);
        return this;
    }

    public FragmentSpec putParcelableArg(final String key, final Parcelable parcelable) {
        this.ensureArgs();
        this.args.putParcelable(key, parcelable);
        return this;
    }

    public FragmentSpec putSerializableArg(final String key, final Serializable serializable) {
        this.ensureArgs();
        this.args.putSerializable(key, serializable);
        return this;
    }

    public FragmentSpec putStringArg(final String key, final String value) {
        this.ensureArgs();
        this.args.putString(key, value);
        return this;
    }

    public FragmentSpec setCacheable(final boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public FragmentSpec setClassName(final Class<? extends FragmentBase> clazz) {
        this.className = clazz.getName();
        return this;
    }

    public FragmentSpec setContainerId(final int containerId) {
        this.containerId = containerId;
        return this;
    }

    public FragmentSpec setIconRes(final int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public FragmentSpec setSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    public FragmentSpec setVisible(final boolean visible) {
        this.visible = visible;
        return this;
    }

    public FragmentSpec setSlideEnabled(final boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
        return this;
    }

    public FragmentSpec setShowTitle(final boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public FragmentSpec setTag(final String tag) {
        this.tag = tag;
        return this;
    }

    public FragmentSpec setTitle(final String title) {
        this.title = title;
        return this;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Write order is the contract with CREATOR; a null args is written as a null Bundle and
        // read back as null.
        parcel.writeString(this.className);
        parcel.writeString(String.valueOf(this.cacheable));
        parcel.writeString(String.valueOf(this.showTitle));
        parcel.writeString(this.tag);
        parcel.writeString(this.title);
        parcel.writeInt(this.containerId);
        parcel.writeString(this.subtitle);
        parcel.writeBundle(this.args);
    }
}
