/*
 * Holds the content URI for the ssqes content provider path.
 */
package com.pelmebex.core.database;

import android.net.Uri;

public final class SsqContract extends DbContractBase
{

    public static final Uri contentUri = Uri.parse("content://com.pelmebex.doubleball/ssqes");

}
