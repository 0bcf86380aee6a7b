// Stand-in for the Yandex ads SDK (an ad service): no impression ever happens here.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
