package unnamed;

/** The scene record the shared data creates at load step 6; nothing reads a member of it. */
public class SceneData {
}
