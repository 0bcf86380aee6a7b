// Stand-in for the Yandex banner (an ad service): only the size is kept.
package com.yandex.mobile.ads.banner;

public class AdSize {
    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize flexibleSize(int width, int height) {
        return new AdSize(width, height);
    }
}
