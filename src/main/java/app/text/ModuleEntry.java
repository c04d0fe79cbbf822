package app.text;

/** An entry of the engine's module list: a name (a package found or a warning id), its data, kind and level. */
public class ModuleEntry {
    public final String name;
    public final Object data;
    public final int kind;
    public final int level;
    public final ModuleState state = new ModuleState();

    public ModuleEntry(String name, Object data, int kind, int level) {
        this.name = name;
        this.data = data;
        this.kind = kind;
        this.level = level;
    }
}
