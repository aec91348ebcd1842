package com.syvolin.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
