package com.welvatro.hsz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
