/*
 * A DER object that only sets its tag to 161.
 */
package app.text;

import nts.DerObject;

public class Cipher161Params extends DerObject {
    public Cipher161Params() {
        tag = 161;
    }
}
