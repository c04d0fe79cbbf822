package nts;

public class Compressor extends Defaults {
   public ByteBuilder outBuffer2 = new ByteBuilder();
   public ByteBuilder headerBuffer = new ByteBuilder();
   public boolean lastBlock;
   public int state11;
   public boolean lenient;
   public int count;
   public AlgorithmSelector deflater;
   public AlgorithmSelector currentBlock;
   public boolean finished2;

   public byte[] process(byte[] data, boolean endOfInput) {
      this.outBuffer2.reset();
      if (this.state11 == 0 || this.state11 == 2) {
         this.finished2 = false;
         this.currentBlock = new AlgorithmSelector();
         final AlgorithmSelector stream = this.deflater = new AlgorithmSelector();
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
               this.state11 = 1;
               throw new BerException(null, 101, StringTable.decode("", 335, 21, 3));
            }
         } catch (CryptoException e) {
            if (this.count >= 10 && this.count <= 16) {
               if (this.deflater.algorithmId == -1) {
                  throw new BerException(null, 101, StringTable.decode("", 356, 21, 8));
               }
            } else if (this.currentBlock.algorithmId == -1) {
               throw new BerException(null, 101, StringTable.decode("", 377, 21, 123));
            }

            throw new BerException(null, 101, StringTable.decode("", 398, 20, 34));
         }

         this.state11 = 1;
      }

      if (endOfInput) {
         try {
            if (this.finished2) {
               ((KeyedEngine) this.deflater.engine).feed(data, true);
               this.outBuffer2.setBytes(this.deflater.getData());
            } else {
               ((BlockEngine) this.currentBlock.engine).update(data, 0, data.length, true);
               this.outBuffer2.setBytes(this.currentBlock.getId());
            }

            this.state11 = 2;
         } catch (Exception e) {
            throw new BerException(null, 0, BerException.fromException(e));
         }
      } else {
         try {
            if (this.finished2) {
               ((KeyedEngine) this.deflater.engine).feed(data, false);
            } else {
               ((BlockEngine) this.currentBlock.engine).update(data, 0, data.length, false);
            }
         } catch (Exception e) {
            throw new BerException(null, 0, BerException.fromException(e));
         }
      }

      return this.outBuffer2.toByteArray();
   }
}
