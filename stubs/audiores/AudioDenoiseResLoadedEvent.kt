package audiores

/** Stand-in for the host's event that the audio denoise library and AI model are loaded. */
class AudioDenoiseResLoadedEvent
