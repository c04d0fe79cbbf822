package nts;

import app.ui.StringBuilders;
import java.io.InputStream;

public class Compressor extends Defaults
{
    public boolean signed;
    public boolean lenient;
    public boolean lastBlock;
    public Listener listener = null;
    public InputStream input = null;
    public ByteBuilder outBuffer = new ByteBuilder();
    public ByteBuilder outBuffer2 = new ByteBuilder();
    public ByteBuilder headerBuffer = new ByteBuilder();
    public AlgorithmSelector deflater;
    public AlgorithmSelector currentBlock;
    public Channel decoder = new Channel();
    public int state11;
    public boolean finished2;
    public long offset;
    public long offset2;
    public int count;
    public boolean atStart;
    public boolean ownsInput = false;

    @Override
    public String processRequest(Response response)
    {
        if(response.nameEquals(StringTable.decodeChars("",31,8,40)) && response.bare) {
            return StringBuilders.of("").append(resolveMessage()).toString();
        }
        if(response.nameEquals(StringTable.decodeChars("",39,13,86))) {
            if(!response.bare) {
                lastBlock = response.asBoolean();
                return "";
            } else {
                return StringBuilders.of("").append(lastBlock).toString();
            }
        }
        if(response.nameEquals(StringTable.decodeChars("",52,31,96))) {
            if(!response.bare) {
                signed = response.asBoolean();
                return "";
            } else {
                return StringBuilders.of("").append(signed).toString();
            }
        }
        if(response.nameEquals(StringTable.decodeChars("",83,19,3))) {
            if(response.bare) {
                return super.processRequest(response);
            }
            if(Defaults.useAlternate == response.asBoolean()) {
                return "";
            }
            super.processRequest(response);
        } else {
            if(!response.nameEquals(StringTable.decodeChars("",102,15,103))) {
                return super.processRequest(response);
            }
            if(response.bare) {
                if(lenient) {
                    return StringTable.decodeChars("",117,4,29);
                }
                return StringTable.decodeChars("",121,5,99);
            }
            boolean flag = response.asBoolean();
            if(flag == lenient) {
                return "";
            }
            lenient = flag;
        }
        state11 = 0;
        return "";
    }

    public Compressor(Object obj, Object obj1)
    {
        super(obj1);
        reset();
        signed = true;
        lenient = false;
        lastBlock = false;
    }

}
