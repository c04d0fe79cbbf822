package app.text;

/** A source of random bytes that the algorithm registry hands out by name (Registry.findLoader). */
public interface ByteFiller {
}
