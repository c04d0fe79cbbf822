package app.text;

/**
 * Runs an authenticated cipher over the given message buffers: sets up a
 * block cipher, processes the data and writes the results back into the
 * buffers.
 */
public class AeadCipher
    extends ConfigBase
{
    /**
     * Sets up a block cipher and runs the authenticated operation.
     *
     * It validates the payload, optionally derives the key, checks or
     * generates the nonce and then runs either the 12-byte-nonce mode or the
     * authenticated mode that splits the input into two halves.
     *
     * The results are written back into the buffers.
     *
     * @param input - The key material to process.
     * @param key - The key buffer, derived first when the config names a
     *              derivation algorithm.
     * @param buffers - The message buffers and configuration for the operation.
     */
    public void transform(byte[] input, byte[] key,
            MessageBuffers buffers)
    {
        validatePayload(input, buffers, true);

        String derivationAlgorithmName;

        if (!AliasUtil.isBlank(derivationAlgorithmName = buffers.config.getName()))
        {
            if (!derivationAlgorithmName.equals(StringConstants10.LABEL))
            {
                throw new ProtocolException(null, 102,
                        StringTable.decodeChars("",
                         609, 34, 78));
            }

            CipherRun misc = new CipherRun(null, new Object());

            misc.position = 0;
            misc.inputData = key;

            try
            {
                misc.running = true;
                misc.engine.reset();
                misc.process(true);
            }
            finally
            {
                misc.running = false;
            }

            key = misc.engine.getData();
        }

        ByteBuilder outputBuffer = new ByteBuilder();

        buffers.config.setOutput(outputBuffer);

        int requiredNonceLength = buffers.config.isTwelveByteNonce() ? 12 : 16;

        // An existing nonce must have the required length; otherwise a fresh one is generated.
        if (buffers.bufferB.buffer.length() > 0)
        {
            if (requiredNonceLength != buffers.bufferB.buffer.length())
            {
                throw new ProtocolException(null, 117,
                        StringTable.decodeChars("",
                         0, 11, 87));
            }
        }
        else
        {
            buffers.bufferB.appendBytes(
                    AlgorithmSelector.generateBytes(requiredNonceLength));
        }

        if (buffers.config.isTwelveByteNonce())
        {
            BlockCipherMode2 blockCipher =  new BlockCipherMode2(this, this);

            blockCipher.paddingMode = 6;

            blockCipher.mode2 = 0;
            blockCipher.aadBuffer.setBytes(input);

            byte[] nonce = buffers.bufferB.toByteArray();

            blockCipher.mode2 = 0;
            blockCipher.pendingInput.setBytes(nonce);

            byte[] output = outputBuffer.toByteArray();

            blockCipher.nonceBuffer.setBytes(output);
            blockCipher.macBitLength = 128;
            blockCipher.setKey(key);
            blockCipher.copyStream(true);

            buffers.bufferC.setBytes(blockCipher.buffer13.toByteArray());
            buffers.bufferD.setBytes(blockCipher.pendingTail.toByteArray());
        }
        else if (buffers.config.isAuthenticated())
        {
            int inputLength = input.length;

            if (inputLength != 32 && inputLength != 48 && inputLength != 64)
            {
                throw new ProtocolException(null, 106,
                        StringTable.decodeChars("",
                         535, 17, 99));
            }

            byte[] nonce = buffers.bufferB.toByteArray();
            int outputLength = outputBuffer.buffer.length();

            // Output length in bits, written as 8 bytes.
            byte[] lengthBuffer = new byte[8];

            writeLongBigEndian(outputLength * 8, lengthBuffer, 0);

            byte[] someLeftBracket = new byte[input.length / 2];

            System.arraycopy(input, 0, someLeftBracket, 0, someLeftBracket.length);

            byte[] someRightBracket = new byte[input.length / 2];

            System.arraycopy(input, input.length / 2, someRightBracket, 0, someRightBracket.length);

            BlockCipherMode2 blockCipher =  new BlockCipherMode2(null, new Object());

            blockCipher.cipherFlag = 0;
            blockCipher.paddingMode = 0;

            blockCipher.mode2 = 0;
            blockCipher.pendingInput.setBytes(nonce);

            blockCipher.mode2 = 0;
            blockCipher.aadBuffer.setBytes(someRightBracket);

            blockCipher.mode2 = 0;
            blockCipher.inputBuffer.setBytes(key);

            blockCipher.copyStream(true);

            byte[] newKey = blockCipher.buffer13.toByteArray();

            byte[] encryptedBlock = encryptWithTag(
                    someLeftBracket, outputBuffer.toByteArray(),
                    nonce, newKey, lengthBuffer, inputLength / 2);

            buffers.bufferD.assignBytes(encryptedBlock, inputLength / 2);
            buffers.bufferC.setBytes(newKey);
        }
        else
        {
            throw new ProtocolException(null, 103,
                    StringTable.decodeChars("",
                     11, 33, 111));
        }
    }
}
