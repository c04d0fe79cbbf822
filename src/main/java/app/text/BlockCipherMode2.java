package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockCipherMode2 extends Defaults
{
    public String label = "";
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public ProgressListener2 listener = null;
    public int mode;
    public int mode2;
    public long inputSize;
    public long bytesDone;
    public int cipherKey;

    public final void copyStream(boolean encrypt)
    {
        byte[] buf = new byte[262144];
        int read;
        open();
        try
        {
            while ((read = inputStream.read(buf)) > 0)
            {
                if (isCipherActive())
                {
                    if (encrypt)
                    {
                        byte[] nfc = doProcess(encrypt, buf, read, false);
                        // 加密时变换
                        nfc = Codec.transformBlock(cipherKey, nfc, 0, nfc.length);
                        outputStream.write(nfc, 0, nfc.length);
                    }
                    else
                    {
                        // 解密时解码
                        byte[] blk = Codec.decodeBlock(cipherKey, buf, 0, read);
                        byte[] blkCopy = doProcess(encrypt, blk, blk.length, false);
                        outputStream.write(blkCopy);
                    }
                }
                else
                {
                    byte[] nfd = doProcess(encrypt, buf, read, false);
                    outputStream.write(nfd);
                }

                if (read > 0L)
                {
                    bytesDone += read;
                    int percent = -1;
                    if (inputSize > 0L)
                    {
                        percent = (int) (100L * bytesDone / inputSize);
                        if (percent > 100)
                            percent = 100;
                    }
                    if (listener != null)
                        listener.onProgress(bytesDone, percent);
                }
            }
            // 解密仅支持这两种模式
            if (!encrypt && mode2 != 3 && mode != 6)
                throw new BerException(null, 112,
                                       Codec.decodeString("", 1440, 22, 67));
            byte[] nfd = doProcess(encrypt, Defaults.emptyBytes, 0, true);
            if (isCipherActive() && encrypt)
            {
                nfd = Codec.transformBlock(cipherKey, nfd, 0, nfd.length);
            }
            outputStream.write(nfd, 0, nfd.length);
        }
        catch (IOException e)
        {
            throw new BerException(null, 104,
                                   Codec.decodeString("", 1462, 31, 50) + BerException.describe(e));
        }
        finally
        {
            close();
        }
    }

    @Override
    public void onError(int code, String msg)
    {
        if (listener != null)
            listener.onError(code, msg);
    }
}
