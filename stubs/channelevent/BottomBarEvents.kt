package channelevent

/** Stand-ins for the host's bottom-bar events under the names the deprecated skill-room bar uses (issue 10). */
typealias ChannelPlayConfigCenterClickEvent = componentevents.ChannelPlayConfigCenterClickEvent
typealias ComponentManagerToolsEvent = componentevents.ComponentManagerToolsEvent
