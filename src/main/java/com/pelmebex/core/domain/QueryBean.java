/*
 * Parcelable pair of strings: a query key and its value. writeToParcel writes queryKey and then
 * queryValue, and the Parcel constructor reads them back in that same order, so the two must be
 * changed together.
 */
package com.pelmebex.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryBean implements Parcelable
{


    private String queryKey;
    private String queryValue;

    public QueryBean()
    {
    }

    public String getQueryValue()
    {
        return queryValue;
    }

    public String getQueryKey()
    {
        return queryKey;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.queryKey);
        dest.writeString(this.queryValue);
    }

    /**
     * The read order must match the write order in writeToParcel, or the key and value swap.
     */
    protected QueryBean(Parcel in)
    {
        this.queryKey = in.readString();
        this.queryValue = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QueryBean> CREATOR = new Parcelable.Creator<QueryBean>()
    {
        @Override
        public QueryBean createFromParcel(Parcel source)
        {
            return new QueryBean(source);
        }

        @Override
        public QueryBean[] newArray(int size)
        {
            return new QueryBean[size];
        }
    };

    public void setQueryValue(String queryValue)
    {
        this.queryValue = queryValue;
    }

    public void setQueryKey(String queryKey)
    {
        this.queryKey = queryKey;
    }
}
