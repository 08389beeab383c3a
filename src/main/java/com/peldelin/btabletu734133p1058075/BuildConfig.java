package com.peldelin.btabletu734133p1058075;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
