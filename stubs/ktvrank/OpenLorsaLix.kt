package ktvrank

/** Stand-in for the host's event that opens the KTV singing rank page. */
class OpenLorsaLix
