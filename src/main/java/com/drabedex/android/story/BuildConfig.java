package com.drabedex.android.story;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
