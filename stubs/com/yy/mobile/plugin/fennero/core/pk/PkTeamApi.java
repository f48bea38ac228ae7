package com.yy.mobile.plugin.fennero.core.pk;

/** Stand-in for the host PK module's team look-up (Darts; PkManager answers it). */
public interface PkTeamApi {
    /** The team the compere leads (1 or 2), 0 when none. */
    int getAnchorTeam();
}
