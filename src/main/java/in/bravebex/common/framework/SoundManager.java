package in.bravebex.common.framework;

/**
 * Plays the interface sounds; nothing in this part of the launcher plays one yet.
 */
public class SoundManager {
}
