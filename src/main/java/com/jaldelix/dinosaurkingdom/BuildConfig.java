package com.jaldelix.dinosaurkingdom;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
