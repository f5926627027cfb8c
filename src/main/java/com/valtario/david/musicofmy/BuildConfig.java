package com.valtario.david.musicofmy;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
