package com.google.android.ump;

/**
 * Stand-in for the UMP (User Messaging Platform) consent SDK's FormError, which is not rebuilt
 * here. The stand-in never fails, so nothing creates one.
 */
public final class FormError {
}
