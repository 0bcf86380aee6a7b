// Stand-in for the Yandex ads SDK (an ad service): why no ad was loaded.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public final String description;

    public AdRequestError(String description) {
        this.description = description;
    }
}
