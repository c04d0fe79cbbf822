package app.text;

public class CipherStream extends BlockCipherMode
{

    public CipherCore cipher;

    public CipherStream(byte key[], byte data[], int offset, int limit, long seed, int from, int to)
    {
        super(data, 64, 64, offset, limit, 64);
        cipher = new CipherCore();
        cipher.init(key, data, seed, from, to);
        streaming = true;
    }

    @Override
    public void encryptBlock()
    {
        cipher.update(workBuffer);
    }
}
