package com.yy.mobile.plugin.fennero.core.pk;

import pkapi.SameScreenPkSnapshot;

/** Stand-in for the host PK module's listener: told each same-screen PK snapshot (null: none). */
public interface SameScreenPkListener {
    void onSameScreenPkChanged(SameScreenPkSnapshot snapshot);
}
