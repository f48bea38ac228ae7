package com.yy.mobile.repository

/** Stand-in for the host's repository result: the data of an answer, or the error of a failure. */
sealed class RepoResult<out T> {
    data class Success<out T>(val data: T) : RepoResult<T>() {
        /** The data under the name the base's other form gives it. */
        val value: T get() = data
    }

    data class Failure(val error: Throwable) : RepoResult<Nothing>() {
        val value: Throwable get() = error
    }
}
