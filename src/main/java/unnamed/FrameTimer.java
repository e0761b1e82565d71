package unnamed;

public class FrameTimer {
    private int reportIntervalMs = 1000; // update every second
    private int frameCount;
    private float fps;
    private long startTime;
    private long lastTime;
    private int elapsedMs;
    private float elapsedSeconds;
    
    public FrameTimer() {
        reset();
    }
    
    /**
     * Reset all counters and timers.
     */
    public void reset() {
        frameCount = 0;
        fps = 0;
        startTime = lastTime = System.currentTimeMillis();
        elapsedMs = 0;
        elapsedSeconds = 0;
    }
    
    /**
     * Get elapsed time since the last update in integer milliseconds.
     */
    public int getDelta() {
        return elapsedMs;
    }
    
    /**
     * Update timers using the current time.
     */
    public void update() {
        // calculate elapsed time
        long currentTime = System.currentTimeMillis();
        // The delta is measured from the previous update, or from reset on the first call.
        elapsedMs = (int) (currentTime - lastTime);
        elapsedSeconds = elapsedMs * 0.001f;
        lastTime = currentTime;
        
        // increment frames
        frameCount++;
        
        // time for an update?
        if (currentTime - startTime > reportIntervalMs) {
            long timeSinceStart = currentTime - startTime;
            if (timeSinceStart > 0) {
                fps = (frameCount * 1000.0f) / timeSinceStart;
            }
            
            // reset after reporting
            frameCount = 0;
            startTime = currentTime;
        }
    }
}
