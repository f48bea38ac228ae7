/*
 * Declares a tagged, five-level logging contract. Every method takes a non-null tag, a nullable
 * message and non-null varargs params, and error alone adds a nullable Throwable ahead of the
 * params.
 */
package elvolio;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Logger {
    //info warn error verbose debug
    void info(@NotNull String tag, @Nullable String message, @NotNull Object... params);

    void warn(@NotNull String tag, @Nullable String message, @NotNull Object... params);

    void error(@NotNull String tag, @Nullable String message, @Nullable Throwable ex, @NotNull Object... params);

    void verbose(@NotNull String tag, @Nullable String message, @NotNull Object... params);

    void debug(@NotNull String tag, @Nullable String message, @NotNull Object... params);
}
