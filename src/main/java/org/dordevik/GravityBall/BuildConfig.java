package org.dordevik.GravityBall;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
