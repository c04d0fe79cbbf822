package app.text;

public class BlockCipherMode2 extends Defaults {
	public ByteBuilder packHolder = new ByteBuilder();
	public int windowCounter = 0;
	public int packCounter;
	public int fixedBlockSize;
	public int doneFlag;
	public int endMarker;
	public long streamTotal;
	public int secondaryParam;
	public int primaryParam;
	public int variant;
	public int streamGuard;

	// Builds a short summary of the current state; throws when the state is not allowed.
	public final ByteBuilder describe() {
		ByteBuilder b = new ByteBuilder();
		if (packCounter == 7) {
			if (Defaults.RIJNDAEL_DISABLED) {
				throw new BerException(0, TextDecoder.decode("", 517, 44, 68));
			}
			if (windowCounter == 0) {
				if (getCachedValue() > 2048) {
					if (streamGuard == 0 || streamGuard == 3 || streamGuard == 4) {
						throw new BerException(null, 119, TextDecoder.decode("", 561, 20, 56));
					}
					return b;
				}
				return b;
			}
			b.append2(ByteBuilder.format(TextDecoder.decode("", 581, 13, 3), new Object[]{Integer.valueOf(primaryParam)}));
			if (windowCounter != 1) {
				return b;
			}
			b.append2(ByteBuilder.format(TextDecoder.decode("", 594, 17, 59), new Object[]{Integer.valueOf(secondaryParam)}));
			return b;
		} else if (packCounter == 12) {
			if (Defaults.RIJNDAEL_DISABLED) {
				throw new BerException(0, TextDecoder.decode("", 611, 48, 25));
			}
			b.append2(ByteBuilder.format(TextDecoder.decode("", 659, 20, 89), new Object[]{Integer.valueOf(variant)}));
			if (doneFlag == 8 || doneFlag == 12 || doneFlag == 20) {
				b.append2(ByteBuilder.format(TextDecoder.decode("", 721, 15, 110), new Object[]{Integer.valueOf(doneFlag)}));
				return b;
			}
			throw new BerException(null, 130, TextDecoder.decode("", 679, 42, 24));
		} else if (packCounter != 11) {
			return b;
		} else {
			b.append2(ByteBuilder.format(TextDecoder.decode("", 736, 26, 27), new Object[]{Long.valueOf(streamTotal)}));
			return b;
		}
	}

	public int computeBlockSize(int mode) {
		if (isPending()) {
			return 12;
		} else if (packCounter == 11) {
			return fixedBlockSize;
		} else if (packCounter == 12) {
			if (variant == 0) {
				return 8;
			} else if (variant == 1) {
				return 24;
			}
		}

		return mode / 8;
	}

	public final boolean isTerminal() {
		return endMarker == 9 && packCounter == 0;
	}

	public final boolean isPending() {
		return endMarker == 6 && packCounter == 0;
	}

}
