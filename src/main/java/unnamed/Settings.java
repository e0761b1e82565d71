/*
 * Holds each screen's options with defaults; copyFrom overwrites all six fields from another
 * instance, so afterwards both hold equal values.
 */
package unnamed;

public class Settings {
    public long frameTime = 0x0a;
    public boolean paused = false;
    public boolean vibrate = true;
    public boolean soundOn = true;
    public boolean debugMode = false;
    public boolean fullscreen = true;

    void copyFrom(Settings other) {
        frameTime = other.frameTime;
        paused = other.paused;
        vibrate = other.vibrate;
        soundOn = other.soundOn;
        debugMode = other.debugMode;
        fullscreen = other.fullscreen;
    }
}
