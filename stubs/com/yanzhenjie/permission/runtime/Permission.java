package com.yanzhenjie.permission.runtime;

import android.Manifest;

/** Stand-in for the AndPermission library's permission groups (not served by Maven Central). */
public final class Permission {
    private Permission() {
    }

    public static final class Group {
        public static final String[] CAMERA = {Manifest.permission.CAMERA};

        private Group() {
        }
    }
}
