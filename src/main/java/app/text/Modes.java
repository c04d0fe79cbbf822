package app.text;

import java.security.SecureRandom;

/** The random-byte source of the given name: the platform's SecureRandom of that algorithm. */
public class Modes implements ByteFiller {
    public String name;
    public SecureRandom random;

    public Modes(String name) {
        this.name = name;
        this.random = ByteUtils.createRandom(name);
    }
}
