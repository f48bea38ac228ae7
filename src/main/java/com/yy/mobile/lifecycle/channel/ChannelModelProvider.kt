package com.yy.mobile.lifecycle.channel

class ChannelModelProvider @JvmOverloads constructor(
    private val modelStore: ChannelModelStore,
    private val factory: ChannelModelFactory = DefaultFactory()
) {

    /**
     * One model per class: the stored one when there is one, else a new one from the factory,
     * kept in the store.
     */
    fun <T : ChannelModel> get(modelClass: Class<T>): T {
        val key = "$DEFAULT_KEY:${modelClass.name}"
        val model = modelStore.get(key)
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model)!!
        }
        val created = factory.create(modelClass)
        modelStore.put(key, created)
        return created
    }

    /**
     * Clearing goes entirely to the store. The factory plays no part.
     */
    fun clear() {
        modelStore.clear()
    }

    companion object {
        private const val DEFAULT_KEY = "com.yy.mobile.lifecycle.channel.ChannelModelProvider.DefaultKey"
    }
}
