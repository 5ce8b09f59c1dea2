/*
 * Holds the data for one share: a page label, title, summary, target URL, optional local image
 * path, a flag and a platform display name. Each constructor fills a different subset of fields.
 * Any field it leaves unset keeps its default, an empty string or 0 for flag, so readers can test
 * emptiness without null checks. For example, the image-path-only constructor leaves title and URL
 * empty. A platform key, where one is passed, is translated by platformName.
 */
package app.share;

public class ShareContent {
    public String page = "";
    public String platform = "";
    public String title = "";
    public String summary = "";
    public String targetUrl = "";
    public String imagePath = "";
    public int flag;

    public ShareContent(String page, String title, String summary, String targetUrl) {
        this.page = page;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
    }

    /**
     * An unknown or null key leaves platform empty, because platformName's equals checks all fail
     * for it.
     */
    public ShareContent(String page, String title, String summary, String targetUrl, String sharePlatform) {
        this.page = page;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.platform = platformName(sharePlatform);
    }

    public ShareContent(String page, String title, String summary, String targetUrl, int flag, String sharePlatform) {
        this.page = page;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.flag = flag;
        this.platform = platformName(sharePlatform);
    }

    public ShareContent(String imgPath, String sharePlatform) {
        this.imagePath = imgPath;
        this.platform = platformName(sharePlatform);
    }

    /**
     * Only the image path is set; platform keeps its default.
     */
    public ShareContent(String imgPath) {
        this.imagePath = imgPath;
    }

    /**
     * Maps the caller's platform key to a display name. For example, "wechat" becomes "WeiXin".
     * Any other key gives "".
     */
    private static String platformName(String sharePlatform) {
        if ("qq".equals(sharePlatform)) {
            return "QQ";
        } else if ("wechat".equals(sharePlatform)) {
            return "WeiXin";
        } else if ("circle_friend".equals(sharePlatform)) {
            return "WeiXinTimeLine";
        }
        return "";
    }
}
