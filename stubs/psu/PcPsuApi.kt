package psu

/** Stand-in for the host's per-app feature switches under the deprecated bar's name for them (issue 10). */
typealias PcPsuApi = pcpsu.PcPsuApi
