package tv.athena.live.api

/** Stand-in for the host media engine's live-config switch callback (the plug-in adds nothing). */
abstract class AbsLiveConfigSwitchCallback
