// Stand-in for the Diablobase SDK's performance-monitor settings (not served by any registry).
package com.r2.diablo.base.perf;

/** Performance-monitor switches handed to the launch layer. */
public class DiablobasePerfSettings {
    private boolean enabled = true;
    private long sampleIntervalMs = 0;

    public boolean isEnabled() { return enabled; }
    public long getSampleIntervalMs() { return sampleIntervalMs; }

    public static class Builder {
        private final DiablobasePerfSettings s = new DiablobasePerfSettings();

        public Builder setEnabled(boolean v) { s.enabled = v; return this; }
        public Builder setSampleIntervalMs(long v) { s.sampleIntervalMs = v; return this; }

        public DiablobasePerfSettings build() {
            return s;
        }
    }
}
