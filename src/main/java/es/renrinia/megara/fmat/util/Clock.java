package es.renrinia.megara.fmat.util;

/**
 * A stopwatch to measure how long a task takes.
 */
public class Clock {

  private final long _startNanos;

  private long _stopNanos;

  private boolean _running;

  private Clock() {
    _startNanos = System.nanoTime();
    _running = true;
  }

  /**
   * Create a clock that is already running.
   * 
   * @return A started clock
   */
  public static Clock getStartedClock() {
    return new Clock();
  }

  /**
   * Stop the clock; the elapsed time is frozen from then on.
   */
  public void stop() {
    if (_running) {
      _stopNanos = System.nanoTime();
      _running = false;
    }
  }

  /**
   * Get the time from start to stop, or to now while the clock runs.
   * 
   * @return The elapsed time in seconds
   */
  public double getElapsedTime() {
    long end = _running ? System.nanoTime() : _stopNanos;
    return (end - _startNanos) / 1e9;
  }
}
