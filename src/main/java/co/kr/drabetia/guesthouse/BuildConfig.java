package co.kr.drabetia.guesthouse;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
