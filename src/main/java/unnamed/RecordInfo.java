/*
 * Holds a position, kind, start and end values, step count and loop flag.
 */
package unnamed;

public class RecordInfo {
    short xPos;
    byte kind;
    int startValue;
    int endValue;
    int stepCount;
    boolean looping;
}
