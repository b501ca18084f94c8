package jui.dro.pol;

public final class BuildConfig {

    public static final boolean DEBUG = true;
}
