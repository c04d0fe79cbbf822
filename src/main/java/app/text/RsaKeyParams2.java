/*
 * Key entry of type 2 that holds RSA modulus, public and private exponents and the two primes as
 * BigIntegers, all null until set.
 */
package app.text;

import java.math.BigInteger;

public class RsaKeyParams2 extends KeyEntry {
    public BigInteger exponent = null;
    public BigInteger modulus = null;
    public BigInteger primeP = null;
    public BigInteger primeQ = null;
    public BigInteger privateExponent = null;

    public RsaKeyParams2() {
        this.type = 2;
    }

    @Override
    public int getBitLength() {
        // The bit length comes from the modulus alone and is 0 when no modulus is set.
        return this.modulus != null ? this.modulus.bitLength() : 0;
    }
}
