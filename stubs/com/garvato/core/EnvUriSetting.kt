package com.garvato.core

/** Stand-in for the host's server environment setting (setting env.uri: Product, Test or Dev). */
enum class EnvUriSetting {
    Product, Test, Dev;

    companion object {
        @JvmStatic
        fun getUriSetting(): EnvUriSetting = valueOf(System.getProperty("env.uri") ?: "Test")
    }
}
