/*
 * Holds one key code and its down, up and active flags.
 */
package unnamed;

class InputState {
    public byte key;
    public boolean wasDown;
    public boolean wasUp;
    public boolean active;
}
