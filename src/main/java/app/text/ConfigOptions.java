/*
 * Reads settings from a KeyValueStore once, in the constructor, into final fields: six boolean
 * flags, four lists, three maps and three strings. Each flag goes through parseFlag with its own
 * default. Keys come from KeyValueStore.ResponseData constants or from strings built by
 * ThreeDsUtils.decodeChars.
 */
package app.text;

import auth.KeyValueStore;

import java.util.List;
import java.util.Map;

public class ConfigOptions {
    /**
     * Keys for the first five flags, built once when the class loads.
     */
    public static final String flagKeyA = ThreeDsUtils.decodeChars("", 0, 41, 15);
    public static final String flagKeyB = ThreeDsUtils.decodeChars("", 41, 30, 9);
    public static final String flagKeyC = ThreeDsUtils.decodeChars("", 71, 22, 62);
    public static final String flagKeyD = ThreeDsUtils.decodeChars("", 93, 26, 2);
    public static final String flagKeyE = ThreeDsUtils.decodeChars("", 119, 29, 101);
    /**
     * Key for the hash value, built the same way.
     */
    public static final String hashKey = ThreeDsUtils.decodeChars("", 148, 16, 25);

    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final boolean fifthFlag;
    public final boolean sixthFlag;
    public final List<String> primaryList;
    public final Map<String, String> primaryMap;
    public final Map<String, String> secondaryMap;
    public final Map<String, String> tertiaryMap;
    public final List<String> secondaryList;
    public final List<String> tertiaryList;
    public final List<String> quaternaryList;
    public final String rootValue;
    public final String nameValue;
    public final String hashValue;

    public ConfigOptions(KeyValueStore store) {
        // The third, fifth and sixth flags default to true when their value is not recognized; the
        // others default to false.
        this.firstFlag = parseFlag(store.getValue(flagKeyA), false);
        this.secondFlag = parseFlag(store.getValue(flagKeyB), false);
        this.thirdFlag = parseFlag(store.getValue(flagKeyC), true);
        this.fourthFlag = parseFlag(store.getValue(flagKeyD), false);
        this.fifthFlag = parseFlag(store.getValue(flagKeyE), true);
        this.sixthFlag = parseFlag(store.getValue(KeyValueStore.ResponseData.keyEleven), true);
        // Lists and maps are stored as the store returns them, without checks for null or empty.
        this.primaryList = store.getValueList(KeyValueStore.ResponseData.keySeven);
        this.primaryMap = store.getValues(KeyValueStore.ResponseData.keyOne);
        this.secondaryMap = store.getValues(KeyValueStore.ResponseData.keyTwo);
        this.tertiaryMap = store.getValues(KeyValueStore.ResponseData.keyThree);
        this.secondaryList = store.getValueList(KeyValueStore.ResponseData.keyFive);
        this.tertiaryList = store.getValueList(KeyValueStore.ResponseData.keyFour);
        this.quaternaryList = store.getValueList(KeyValueStore.ResponseData.keySix);
        this.rootValue = store.getValue(KeyValueStore.ResponseData.keyTen);
        this.nameValue = store.getValue(KeyValueStore.ResponseData.keyEight);
        this.hashValue = store.getValue(hashKey);
        store.getValue(KeyValueStore.ResponseData.keyNine);
    }

    /**
     * Returns the stored map reference itself, so callers share it with this object.
     */
    public Map<String, String> getSecondaryMap() {
        return secondaryMap;
    }

    public Map<String, String> getPrimaryMap() {
        return primaryMap;
    }

    public Map<String, String> getTertiaryMap() {
        return tertiaryMap;
    }

    // Unrecognized or missing values fall back to the given default.
    public final boolean parseFlag(String value, boolean defaultValue) {
        // Null or empty input returns the default before any normalization.
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        // Lowercasing and trimming first make matching ignore case and surrounding spaces.
        String normalized = value.toLowerCase().trim();
        // The true words are checked before the false words, so a value in both groups yields
        // true; the comparison strings are decoded again on every call.
        if (normalized.equals(ThreeDsUtils.decodeChars("", 164, 4, 126))
                || normalized.equals("")
                || normalized.equals(ThreeDsUtils.decodeChars("", 168, 3, 10))) {
            return true;
        }
        if (normalized.equals(ThreeDsUtils.decodeChars("", 171, 5, 41))
                || normalized.equals("")
                || normalized.equals("")) {
            return false;
        }
        return defaultValue;
    }

    public String getRootValue() {
        return rootValue;
    }
}
