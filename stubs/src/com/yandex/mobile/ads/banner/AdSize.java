// Stand-in for the Yandex banner (an ad service): a banner's size, which no ad fills here.
package com.yandex.mobile.ads.banner;

public class AdSize {

    public static AdSize flexibleSize(int width, int height) {
        // Width and height are dropped, unlike the Yandex AdSize, which keeps them.
        return new AdSize();
    }
}
