package uk.co.pridatia.wallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
