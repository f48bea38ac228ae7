package micservice

/** Stand-in for the host's mic service under the deprecated seat button's name for it. */
typealias MicService = mic.MicService
