/*
 * Runs a block transform chosen by the numeric mode in count. process builds a fresh engine from
 * the mode, feeds it chunks, and returns the engine's output on the final chunk. processRequest
 * reads and writes the named settings that steer that setup. Modes 10 to 16 build a keyed engine
 * from headerBuffer. The other modes set a plain algorithm, and for modes 17 to 20 lastBlock also
 * picks which one. The state11 field ties the calls together, and reset returns the object to its
 * starting mode and drops the engines and the input stream.
 */
package nts;

import app.ui.StringBuilders;
import java.io.InputStream;
import java.io.IOException;
import app.text.AlgorithmSelector;
import app.text.BerException;
import app.text.ByteBuilder;
import app.text.ByteSink;
import app.text.Channel;
import app.text.CryptoException;
import app.text.DataProcessor;
import app.text.Defaults;
import app.text.Listener;
import app.text.Response;

public class Compressor extends Defaults
{
    public boolean signed;
    /**
     * When true, the engine is set up with option 2 instead of 0. Changing it through
     * processRequest forces a rebuild on the next process call.
     */
    public boolean lenient;
    /**
     * Picks between two algorithm entries for modes 17 to 20 only. Changing it does not reset
     * state11, so it applies from the next rebuild.
     */
    public boolean lastBlock;
    public Listener listener = null;
    public InputStream input = null;
    public ByteBuilder outBuffer = new ByteBuilder();
    public ByteBuilder outBuffer2 = new ByteBuilder();
    /**
     * Its bytes are the key passed to setKey for modes 10 to 16.
     */
    public ByteBuilder headerBuffer = new ByteBuilder();
    /**
     * Holds the keyed engine for modes 10 to 16, while currentBlock holds the plain one. Both are
     * created anew on each rebuild, but only one of them is configured.
     */
    public AlgorithmSelector deflater;
    public AlgorithmSelector currentBlock;
    public Channel decoder = new Channel();
    /**
     * Run state: 0 means not yet set up, 1 means chunks are being fed, and 2 means the final chunk
     * was processed. process rebuilds the engines whenever it finds 0 or 2.
     */
    public int state11;
    /**
     * True when the keyed engine in deflater is the one in use, so process feeds deflater rather
     * than currentBlock.
     */
    public boolean finished2;
    public long offset;
    public long offset2;
    /**
     * Mode number. process and resolveMessage accept 0 to 22, and reset sets it to 2.
     */
    public int count;
    public boolean atStart;
    // Ownership: only an owned input stream is closed by closeInput().
    public boolean ownsInput = false;

    /**
     * Each setting is matched by name. A bare request reads the value back as text; otherwise the
     * boolean carried by the response is stored. Names not handled here go to the superclass. Only
     * the last two names checked reset state11 to 0, and only when their value actually changes,
     * so the next process call rebuilds the engine with the new setting.
     */
    @Override
    public String processRequest(Response response)
    {
        // Only the bare form is answered here. A non-bare request with this name falls through the
        // remaining checks and ends at the superclass.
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
            // When the requested value already equals Defaults.useAlternate, nothing is forwarded
            // and state11 is left alone.
            if(Defaults.useAlternate == response.asBoolean()) {
                return "";
            }
            // The superclass handles the change and its return value is dropped; control then
            // reaches the state11 reset below.
            super.processRequest(response);
        } else {
            if(!response.nameEquals(StringTable.decodeChars("",102,15,103))) {
                return super.processRequest(response);
            }
            if(response.bare) {
                // The reply is one of two fixed strings, chosen by the current lenient value.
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
        // Reached only after the useAlternate or lenient setting changed. Forcing state 0 makes
        // process build a new engine, because lzOpt and the algorithm choice are fixed when the
        // engine is created.
        state11 = 0;
        return "";
    }

    /**
     * Only the second argument is passed to the superclass. reset runs first, so the mode starts
     * at 2 and the state at 0; then signed starts true and lenient and lastBlock start false.
     */
    public Compressor(Object obj, Object obj1)
    {
        super(obj1);
        reset();
        signed = true;
        lenient = false;
        lastBlock = false;
    }

   /**
    * Feeds one chunk to the engine chosen by count and returns output only on the final chunk.
    * Non-final calls return an empty array because outBuffer2 is cleared at the start. Example
    * with count 2 and lenient false after reset: the first call sees state11 0, sets
    * currentBlock's algorithm with option 0 and moves to state 1. process(a, false) returns an
    * empty array, then process(b, true) returns currentBlock.getId() and leaves state 2, so the
    * next call starts a fresh run.
    */
   public byte[] process(byte[] data, boolean endOfInput) {
      this.outBuffer2.reset();
      // Setup happens only at the start of a run. During state 1 the existing engine is reused, so
      // changes to count or lastBlock wait until the run ends.
      if (this.state11 == 0 || this.state11 == 2) {
         this.finished2 = false;
         this.currentBlock = new AlgorithmSelector();
         final AlgorithmSelector stream = this.deflater = new AlgorithmSelector();
         // Option 2 when lenient, else 0, passed to each setAlgorithm call.
         final int lzOpt = this.lenient ? 2 : 0;

         try {
            switch(this.count) {
            case 0:
               this.currentBlock.setAlgorithm(StringTable.decode("", 126, 4, 53), lzOpt);
               break;
            case 1:
               this.currentBlock.setAlgorithm(StringTable.decode("", 130, 6, 69), lzOpt);
               break;
            case 2:
               this.currentBlock.setAlgorithm(StringTable.decode("", 136, 6, 106), lzOpt);
               break;
            case 3:
               this.currentBlock.setAlgorithm(StringTable.decode("", 142, 6, 24), lzOpt);
               break;
            case 4:
               this.currentBlock.setAlgorithm(StringTable.decode("", 148, 6, 39), lzOpt);
               break;
            case 5:
               this.currentBlock.setAlgorithm(StringTable.decode("", 174, 3, 74), lzOpt);
               break;
            case 6:
               this.currentBlock.setAlgorithm(StringTable.decode("", 177, 3, 28), lzOpt);
               break;
            case 7:
               this.currentBlock.setAlgorithm(StringTable.decode("", 180, 3, 44), lzOpt);
               break;
            case 8:
               this.currentBlock.setAlgorithm(StringTable.decode("", 183, 9, 18), lzOpt);
               break;
            case 9:
               this.currentBlock.setAlgorithm(StringTable.decode("", 192, 7, 99), lzOpt);
               break;
            // Modes 10 to 16 are keyed with the header bytes
            case 10:
               stream.setKey(StringTable.decode("", 199, 7, 70), this.headerBuffer.toByteArray());
               // Routes the later feed and the result to deflater rather than currentBlock.
               this.finished2 = true;
               break;
            case 11:
               stream.setKey(StringTable.decode("", 219, 8, 120), this.headerBuffer.toByteArray());
               this.finished2 = true;
               break;
            case 12:
               stream.setKey(StringTable.decode("", 257, 10, 22), this.headerBuffer.toByteArray());
               this.finished2 = true;
               break;
            case 13:
               stream.setKey(StringTable.decode("", 227, 10, 39), this.headerBuffer.toByteArray());
               this.finished2 = true;
               break;
            case 14:
               stream.setKey(StringTable.decode("", 237, 10, 103), this.headerBuffer.toByteArray());
               this.finished2 = true;
               break;
            case 15:
               stream.setKey(StringTable.decode("", 247, 10, 70), this.headerBuffer.toByteArray());
               this.finished2 = true;
               break;
            case 16:
               stream.setKey(StringTable.decode("", 206, 13, 36), this.headerBuffer.toByteArray());
               this.finished2 = true;
               break;
            case 17:
               // For modes 17 to 20, lastBlock picks between two entries.
               if (this.lastBlock) {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 267, 9, 95), lzOpt);
               } else {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 276, 8, 10), lzOpt);
               }
               break;
            case 18:
               if (this.lastBlock) {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 284, 9, 37), lzOpt);
               } else {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 293, 8, 79), lzOpt);
               }
               break;
            case 19:
               if (this.lastBlock) {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 301, 9, 75), lzOpt);
               } else {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 310, 8, 87), lzOpt);
               }
               break;
            case 20:
               if (this.lastBlock) {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 318, 9, 125), lzOpt);
               } else {
                  this.currentBlock.setAlgorithm(StringTable.decode("", 327, 8, 21), lzOpt);
               }
               break;
            case 21:
               this.currentBlock.setAlgorithm(StringTable.decode("", 154, 10, 55), lzOpt);
               break;
            case 22:
               this.currentBlock.setAlgorithm(StringTable.decode("", 164, 10, 72), lzOpt);
               break;
            default:
               // An out-of-range mode marks status 1 before failing with code 101. state11 stays
               // unchanged, so the next call tries setup again.
               this.status = 1;
               throw new BerException(null, 101, StringTable.decode("", 335, 21, 3));
            }
         } catch (CryptoException e) {
            // The failure message depends on which engine was being set up and whether its
            // algorithmId is still -1. Any other setup failure gets the generic message below.
            if (this.count >= 10 && this.count <= 16) {
               if (this.deflater.algorithmId == -1) {
                  throw new BerException(null, 101, StringTable.decode("", 356, 21, 8));
               }
            } else if (this.currentBlock.algorithmId == -1) {
               throw new BerException(null, 101, StringTable.decode("", 377, 21, 123));
            }

            throw new BerException(null, 101, StringTable.decode("", 398, 20, 34));
         }

         // The run is now in progress, so later calls skip setup until the final chunk.
         this.state11 = 1;
      }

      // On the final chunk the engine's result is copied into outBuffer2 and the run is marked
      // finished. The keyed engine yields getData and the plain one getId. An engine error is
      // rewrapped with code 0 and leaves state11 at 1.
      if (endOfInput) {
         try {
            if (this.finished2) {
               ((ByteSink) this.deflater.engine).feed(data, true);
               this.outBuffer2.setBytes(this.deflater.getData());
            } else {
               ((DataProcessor) this.currentBlock.engine).update(data, 0, data.length, true);
               this.outBuffer2.setBytes(this.currentBlock.getId());
            }

            this.state11 = 2;
         } catch (Exception e) {
            throw new BerException(null, 0, BerException.messageOf(e));
         }
      } else {
         // A non-final chunk is only fed to the engine, so nothing is added to the result.
         try {
            if (this.finished2) {
               ((ByteSink) this.deflater.engine).feed(data, false);
            } else {
               ((DataProcessor) this.currentBlock.engine).update(data, 0, data.length, false);
            }
         } catch (Exception e) {
            throw new BerException(null, 0, BerException.messageOf(e));
         }
      }

      return this.outBuffer2.toByteArray();
   }

    /**
     * Errors are forwarded to the listener when one is set and dropped otherwise.
     */
    @Override public void onError(int stateIndex, String details) {
        if (listener != null) listener.onError(stateIndex, details);
    }

    // Clears all buffers, releases the input and returns the state fields to their initial values.
    public void reset() {
        // Mode 2 is the starting selector, which is one of the plain algorithm cases in process.
        count = 2;

        headerBuffer.reset();
        decoder.clear();

        outBuffer.reset();
        outBuffer2.reset();


        // If closing fails, closeInput throws and the field resets below are skipped, leaving
        // state11 and the engines as they were.
        closeInput();

        // signed, lenient, lastBlock and status are not touched here, so those settings survive a
        // reset.
        offset2 = 0;
        offset = 0;
        state11 = 0;
        atStart = true;
        finished2 = false;
        currentBlock = null;
        deflater = null;


    }

    // Closes the input stream if it is owned; the reference is dropped either way.
    public final void closeInput() {
        try {
            if (ownsInput && input != null) {
                input.close();
            }
        } catch (IOException e) {
            // A close failure is reported as code 304; the finally block still drops the
            // reference.
            throw new BerException(null, 304, StringTable.decodeChars("", 449, 19, 121));
        } finally {
            input = null;
        }
    }

    /**
     * Set to 1 when count is out of range in process or resolveMessage, and cleared by setSelector
     * when the mode changes.
     */
    public int status;

    /**
     * Returns the text entry for the current mode. It accepts the same range, 0 to 22, as process;
     * an out-of-range mode sets status 1 and throws code 101.
     */
    public String resolveMessage() {
        int i = count;
        String obfuscatedText;
        switch (i) {
            case 0:
                obfuscatedText = StringTable.decodeChars("", 468, 4, 20);
                break;
            case 1:
                obfuscatedText = StringTable.decodeChars("", 472, 6, 40);
                break;
            case 2:
                obfuscatedText = StringTable.decodeChars("", 478, 6, 73);
                break;
            case 3:
                obfuscatedText = StringTable.decodeChars("", 484, 6, 92);
                break;
            case 4:
                obfuscatedText = StringTable.decodeChars("", 490, 6, 111);
                break;
            case 5:
                obfuscatedText = StringTable.decodeChars("", 516, 3, 22);
                break;
            case 6:
                obfuscatedText = StringTable.decodeChars("", 519, 3, 95);
                break;
            case 7:
                obfuscatedText = StringTable.decodeChars("", 522, 3, 66);
                break;
            case 8:
                obfuscatedText = StringTable.decodeChars("", 525, 9, 37);
                break;
            case 9:
                obfuscatedText = StringTable.decodeChars("", 534, 7, 120);
                break;
            case 10:
                obfuscatedText = StringTable.decodeChars("", 541, 7, 16);
                break;
            case 11:
                obfuscatedText = StringTable.decodeChars("", 561, 8, 41);
                break;
            case 12:
                obfuscatedText = StringTable.decodeChars("", 599, 10, 59);
                break;
            case 13:
                obfuscatedText = StringTable.decodeChars("", 569, 10, 86);
                break;
            case 14:
                obfuscatedText = StringTable.decodeChars("", 579, 10, 98);
                break;
            case 15:
                obfuscatedText = StringTable.decodeChars("", 589, 10, 56);
                break;
            case 16:
                obfuscatedText = StringTable.decodeChars("", 548, 13, 44);
                break;
            case 17:
                obfuscatedText = StringTable.decodeChars("", 609, 8, 24);
                break;
            case 18:
                obfuscatedText = StringTable.decodeChars("", 617, 8, 78);
                break;
            case 19:
                obfuscatedText = StringTable.decodeChars("", 625, 8, 23);
                break;
            case 20:
                obfuscatedText = StringTable.decodeChars("", 633, 8, 57);
                break;
            case 21:
                obfuscatedText = StringTable.decodeChars("", 496, 10, 41);
                break;
            case 22:
                obfuscatedText = StringTable.decodeChars("", 506, 10, 32);
                break;
            default:
                this.status = 1;
                throw new BerException(null, 101, StringTable.decodeChars("", 641, 21, 65));
        }
        return obfuscatedText;
    }

    // Selecting a different entry clears the status flag.
    public void setSelector(int value) {
        // The value is stored without a range check, so an invalid mode fails only when process or
        // resolveMessage runs. In process the new mode takes effect only once state11 is 0 or 2.
        if (value != this.count) {
            this.status = 0;
        }
        this.count = value;
    }
}
