/*
 * Immutable holder of a level and two flags, created through the nested Builder or from within the
 * package. The Builder starts with level 0 and both flags false. It can only switch the flags on
 * and has no way to change the level, so builder-made options always have level 0. equals compares
 * all three fields and hashCode combines the same three, so equal options hash alike.
 */
package app.settings;

import com.google.android.gms.common.internal.Objects;

public class SettingsOptions {

    private final int level;
    private final boolean verbose;
    private final boolean compact;

    SettingsOptions(final int level, final boolean verbose,
            final boolean compact) {
        this.level = level;
        this.verbose = verbose;
        this.compact = compact;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isCompact() {
        return compact;
    }

    public final boolean isVerbose() {
        return verbose;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SettingsOptions)) {
            return false;
        }
        final SettingsOptions options = (SettingsOptions) obj;
        return level == options.level && verbose == options.verbose
            && compact == options.compact;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(level, verbose, compact);
    }

    public static class Builder {

        private int level;
        private boolean verbose;
        private boolean compact;

        public Builder() {
            level = 0;
        }

        /**
         * Returns new settings options.
         *
         * @return settings options
         */
        public SettingsOptions build() {
            return new SettingsOptions(level, verbose, compact);
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public Builder enableCompact() {
            compact = true;
            return this;
        }

        public Builder enableVerbose() {
            verbose = true;
            return this;
        }
    }
}
