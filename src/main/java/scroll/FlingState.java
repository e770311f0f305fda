/*
 * getValueAt returns 0 before startTime. While stopTime is unset or not yet reached, it returns
 * half the ramp-up fraction. After stopTime it climbs from 1 - stopValue toward 1 over
 * rampDownDuration, clamped to 0..1.
 */
package scroll;

/**
 * The ramp of an auto-scroll: up from 0 to 0.5 after startTime, and on toward 1 after stopTime.
 */
public final class FlingState {
    public long startTime;
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;
    public int rampDownDuration;
    public int rampUpDuration;
    public float targetVelocity;

    public float getValueAt(long now) {
        if (now < this.startTime) {
            return 0.0F;
        }
        if (this.stopTime < 0L || now < this.stopTime) {
            return 0.5F * fraction(now - this.startTime, this.rampUpDuration);
        }
        // Example: with stopValue 0.4, halfway through the ramp-down this gives 0.6 + 0.4*0.5 =
        // 0.8.
        float value = (1.0F - this.stopValue) + this.stopValue * fraction(now - this.stopTime, this.rampDownDuration);
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static float fraction(long elapsed, int duration) {
        // A zero or negative duration counts as already finished, which also avoids dividing by
        // zero.
        if (duration <= 0) {
            return 1.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, elapsed / (float) duration));
    }
}
