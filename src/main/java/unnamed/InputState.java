package unnamed;

class InputState {
    public byte kind;
    public boolean wasDown;
    public boolean wasUp;
    public boolean active;
}
