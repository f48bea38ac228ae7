package psu

/** Stand-in for the host's per-app feature switches under the deprecated bar's name for them. */
typealias PcPsuApi = pcpsu.PcPsuApi
