package model;

import java.util.HashMap;
import java.util.Map;

/**
 * What is known about the payment brands: brand to display name.
 */
public class BrandInfo {
    public final Map<String, String> entries = new HashMap<>();
}
