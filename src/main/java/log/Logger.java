/*
 * Declares a logging contract in which the info, debug, warn and verbose levels share one shape: a
 * tag, a message and varargs.
 */
package log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Logger {

    void info(@NotNull String tag, @Nullable String msg, @NotNull Object... args);

    void debug(@NotNull String tag, @Nullable String msg, @NotNull Object... args);

    void warn(@NotNull String tag, @Nullable String msg, @NotNull Object... args);

    void verbose(@NotNull String tag, @Nullable String msg, @NotNull Object... args);

    /**
     * error adds a nullable Throwable before the varargs.
     */
    void error(@NotNull String tag, @Nullable String msg, @Nullable Throwable e, @NotNull Object... args);
}
