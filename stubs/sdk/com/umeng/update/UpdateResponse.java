// Stand-in for the Umeng update SDK (2014) check result.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
}
