// Stand-in for the tv1player SDK's bundled ExoPlayer (a player): stream metadata, empty here.
package com.google.android.pexoplayer2.metadata;

public class Metadata {
}
