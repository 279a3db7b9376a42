package com.Ralvatro.matchthenumbers.android;

/**
 * Automatically generated file. DO NO MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
