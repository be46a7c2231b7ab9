/*
 * Two holders of a public primitive whose toString prints it, so one object can be refilled with
 * set and reused.
 */
package tv.privara.frontstagesdk.util;

/**
 * Mutable numbers, passed to Log calls without boxing a new object each time.
 */
public class MutIntegral {

    /**
     * Inside MutIntegral this name hides java.lang.Long, so a boxed long here must be written in
     * full.
     */
    public static class Long {
        public long value;

        public Long() {}

        public Long(long value) {
            this.value = value;
        }

        public Long set(long value) {
            this.value = value;
            return this;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static class Float {
        public float value;

        public Float set(float value) {
            this.value = value;
            return this;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
