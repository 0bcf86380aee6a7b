// Stand-in for the tv1player SDK's bundled ExoPlayer (a player): the frame the video is drawn in.
package com.google.android.pexoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    public AspectRatioFrameLayout(Context context) {
        super(context);
    }
}
