package com.brisato.mobile.platform.main.doctor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
