// Stand-in for the Umeng one-key sign-in page look; the stand-in shows no page, so the builder keeps nothing.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    public static class Builder {
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setSwitchOffsetY(int y) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setSwitchAccText(String text) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setWebViewStatusBarColor(int color) { return this; }
        public Builder setWebNavReturnImgPath(String path) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public UMAuthUIConfig create() { return new UMAuthUIConfig(); }
    }
}
