package app.text;

import java.math.BigInteger;

/**
 * Key parameters with one default {@link IntTriple}, a count of 1024
 * and four big-integer slots that start as null.
 */
public class RsaKeyParams extends BaseKeyParams {

	public BigInteger operandA = null;

	public BigInteger operandB = null;

	public BigInteger operandC = null;
	public BigInteger operandD = null;

	public RsaKeyParams() {
		this(false);
	}

	public RsaKeyParams(boolean p_protectedData) {
		items = new IntTriple[]{new IntTriple(512, 4096, 64)};
		count = 1024;
	}
}
