package model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The brands the checkout may offer (brands, in display order) and those the server accepted.
 */
public class BrandsValidation {
    public Set<String> brands = new LinkedHashSet<>();
    public Set<String> validBrands = new LinkedHashSet<>();
}
