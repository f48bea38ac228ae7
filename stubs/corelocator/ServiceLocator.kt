package corelocator

/** Stand-in for the host's service look-up under the deprecated seat button's name for it. */
typealias ServiceLocator = servicelocator.ServiceLocator
