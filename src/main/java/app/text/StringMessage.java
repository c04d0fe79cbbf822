/*
 * init stores a new TypeEntry for prefix in engine, then opens it.
 */
package app.text;

public class StringMessage extends EngineProcessor {

    @Override
    public void init(String prefix) {
        engine = new TypeEntry(prefix,StringTable.decodeChars("''!/13",0,6,99));
        engine.open();
    }
}
