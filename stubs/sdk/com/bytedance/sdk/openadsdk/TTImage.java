// Stand-in for a ByteDance ad image; the placeholder ads carry no image, so it is never valid.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String url;

    public TTImage(String url) {
        this.url = url;
    }

    public boolean isValid() {
        return url != null && url.length() > 0;
    }

    public String getImageUrl() {
        return url;
    }
}
