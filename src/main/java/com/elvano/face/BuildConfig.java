package com.elvano.face;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
