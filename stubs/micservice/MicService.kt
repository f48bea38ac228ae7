package micservice

/** Stand-in for the host's mic service under the deprecated seat button's name for it (issue 10). */
typealias MicService = mic.MicService
