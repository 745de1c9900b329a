// Stand-in for Skills Mod's Result: either a success or a failure value.
package net.puffish.skillsmod.api.util;

import java.util.Optional;

public final class Result<S, F> {
    private final S success;
    private final F failure;

    private Result(S success, F failure) {
        this.success = success;
        this.failure = failure;
    }

    public static <S, F> Result<S, F> success(S value) {
        return new Result<>(value, null);
    }

    public static <S, F> Result<S, F> failure(F value) {
        return new Result<>(null, value);
    }

    public Optional<S> getSuccess() {
        return Optional.ofNullable(success);
    }

    public Optional<F> getFailure() {
        return Optional.ofNullable(failure);
    }
}
