package channelevent

/** Stand-ins for the host's bottom-bar events under the names the deprecated skill-room bar uses. */
typealias ChannelPlayConfigCenterClickEvent = componentevents.ChannelPlayConfigCenterClickEvent
typealias ComponentManagerToolsEvent = componentevents.ComponentManagerToolsEvent
