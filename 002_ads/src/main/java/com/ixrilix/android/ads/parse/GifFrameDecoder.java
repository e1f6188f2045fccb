/*
 * Decodes GIF bytes one frame at a time into GifFrame objects holding ARGB_4444 bitmaps. The
 * constructor reads the logical screen size from bytes 6 to 9. On the first call, decodeFrame
 * checks the signature and reads the screen descriptor, then walks the block stream: it reads
 * extensions and decompresses image blocks with LZW. Every read goes through readBytes into the
 * shared block buffer and advances pos, so calls must follow stream order. Per-frame settings live
 * in fields that each new descriptor or extension overwrites.
 */
package com.ixrilix.android.ads.parse;

import android.graphics.Bitmap;

class GifFrameDecoder {
	byte[] data;
	int width = 0;
	private float pixelAspect = 1f;
	int pos;
	private int lastFrameIndex = -1;
	/**
	 * Scratch buffer that readBytes fills with unsigned byte values; its 280 slots hold the
	 * largest single read, a 255-byte sub-block.
	 */
	private int block[] = new int[280];
	/**
	 * Palette index drawn fully transparent, or -1 for none. A graphic control extension sets it,
	 * and it stays in force for later frames until another such extension changes it.
	 */
	private int transparentIndex = -1;

	/**
	 * Milliseconds; reset to 100 at each decodeFrame and overwritten by a graphic control
	 * extension.
	 */
	private int frameDelay = 100;
	private int globalColorSize = 0;
	private boolean hasGlobalTable = false;
	private int[] globalColors = null;

	private int frameLeft;
	private int frameTop;
	private int frameWidth = 0;
	private int frameHeight = 0;

	private int localColorSize = 0;
	private boolean hasLocalTable = false;
	private boolean interlaced = false;
	private int[] localColors = null;

	// row increment and starting row of each interlace pass
	private static final int[] INTERLACE_STEP = { 8, 8, 4, 2 };
	private static final int[] INTERLACE_START = { 0, 4, 2, 1 };

	int height = 0;

	private int blockSize = 0;
	int dataSize;

	/**
	 * LZW bit FIFO: each new byte enters above the bitCount bits already held, and codes are taken
	 * from the low end.
	 */
	private long bitBuffer;
	private int bitCount = 0;
	/**
	 * Index that the next getFrame asks for; only advance changes it.
	 */
	int frameIndex = 0;

	public GifFrameDecoder(byte[] data) {
		this.data = data;
		dataSize = this.data.length;
		pos = 0;
		// Little-endian: byte 6 is the low half and byte 7 the high, so 0x40, 0x01 gives 320.
		width = toShort(this.data[6], this.data[7]);
		height = toShort(this.data[8], this.data[9]);
	}

	public boolean hasMoreFrames() {
		// True while at least 16 unread bytes remain.
		if ((dataSize - pos) < 16)
			return false;
		else
			return true;
	}

	public void advance() {
		frameIndex++;
	}

	public GifFrame getFrame() {
		return decodeFrame(frameIndex);
	}

	/**
	 * Frames can only be read forward: an index at or below the last decoded one returns null.
	 * Earlier frames are decoded and dropped until lastFrameIndex reaches the requested index.
	 * Null also comes from the 0x3b trailer or from running out of data.
	 */
	public GifFrame decodeFrame(int frameIndex) {
		frameDelay = 100;
		if (frameIndex <= lastFrameIndex)
			return null;

		// lastFrameIndex starts at -1, so the header and global table are read only on the first
		// call.
		if (lastFrameIndex < 0) {
			if (!readSignature())
				return null;
			if (!readScreenDescriptor())
				return null;
		}

		while (readBytes(1)) {
			// 0x3b ends the file, 0x21 starts an extension and 0x2c starts an image; any other
			// byte is skipped.
			int c = block[0];

			if (c == 0x3b)
				return null;

			if (c == 0x21) {
				if (!readExtension())
					return null;

				continue;
			}

			if (c == 0x2c) {
				if (!readImageDescriptor())
					return null;

				GifFrame frame = decodeLzwImage();
				lastFrameIndex++;
				if (lastFrameIndex < frameIndex) {
					frame = null;
					continue;
				} else {
					return frame;
				}
			}

		}

		return null;
	}

	public void release() {
		data = null;
		block = null;
		globalColors = null;
		localColors = null;
	}

	/*
	 * LZW Image data is formatted as following sequence of blocks: [LZW code
	 * size (1 byte)] [data block size (1 byte)] [raw data ] [data block size
	 * (1 byte)] ... [block size = 0x00]
	 */
	private GifFrame decodeLzwImage() {
		// 4096 is the size of a 12-bit code table, the largest GIF allows.
		final int MAX_CODES = 4096;

		int width = frameWidth;
		int height = frameHeight;
		int X = 0;
		int pass = 0;

		int[] prefix = new int[MAX_CODES];
		int[] suffix = new int[MAX_CODES];
		// Holds a decoded string's pixels in reverse order; one is popped per output pixel.
		int[] pixelStack = new int[MAX_CODES * 2];

		if (!readBytes(1))
			return null;

		// Read the starting code size from the first byte of the LZW stream
		int initCodeSize = block[0];
		// codes are at most 12 bits wide, so the clear code must fit the table
		if (initCodeSize > 11)
			return null;

		// Guards the int multiplication in the array size below against overflow.
		if ((long) frameWidth * frameHeight > Integer.MAX_VALUE)
			return null;

		// Row-major with stride frameWidth; pixels never written stay 0, which is fully
		// transparent in ARGB.
		int[] pixels = new int[frameWidth * frameHeight];
		// A local table replaces the global one for this frame; with neither, no frame is made.
		int colors[] = globalColors;
		if (hasLocalTable) {
			colors = localColors;
		}
		if (colors == null)
			return null;
		// The transparent index is drawn as 0x00FFFFFF, which is white with alpha 0.
		if (transparentIndex >= 0 && transparentIndex < colors.length) {
			// a copy, so the shared global table keeps the colour for the frames after this one
			colors = colors.clone();
			colors[transparentIndex] = 0x00FFFFFF;
		}

		// With a starting size of 8, clear is 256, end of information is 257, the first free code
		// is 258, and codes start 9 bits wide.
		int clear = 1 << initCodeSize;
		int end_of_information = clear + 1;
		int code_size = initCodeSize + 1;
		int available = clear + 2;
		int old_code = -1;
		int first = -1;

		// Root codes 0 to clear-1 stand for themselves; prefix entries are filled as new codes are
		// added.
		for (int code = 0; code < clear; code++) {
			suffix[code] = code;
		}

		int top = 0;
		// Reset per frame; blockPos gets its real value when the first sub-block is loaded.
		resetBitReader();

		int Y = 0;
		for (int row = 0; row < height; row++) {
			X = 0;
			while (X < width) {
				if (top == 0) {
					int code = readBits(code_size);
					if (code < 0) {
						// EOF. return whatever we got
						return new GifFrame(Bitmap.createBitmap(pixels,
								frameWidth, frameHeight, Bitmap.Config.ARGB_4444), frameLeft,
								frameTop, frameDelay);
					}

					// A code above the next free slot is invalid. Both it and end of information
					// finish the frame with the pixels drawn so far.
					if ((code > available) || (code == end_of_information))
						return new GifFrame(Bitmap.createBitmap(pixels,
								frameWidth, frameHeight, Bitmap.Config.ARGB_4444), frameLeft,
								frameTop, frameDelay);

					// Clearing only resets the counters; table entries at or above available are
					// rewritten before they are read again.
					if (code == clear) {
						// Reset decoder
						code_size = initCodeSize + 1;
						available = clear + 2;
						old_code = -1;
						continue;
					}

					// Match string
					if (old_code == -1) {
						// The first code after a clear is a root code. It is output as is and
						// becomes the prefix for the next entry.
						pixelStack[top++] = suffix[code];
						old_code = code;
						first = code;
						continue;
					}

					int in_code = code;

					// A code equal to the next free slot is not yet in the table; its string is
					// the previous string plus that string's first pixel.
					if (code == available) {
						pixelStack[top++] = first;
						code = old_code;
					}

					// Walks the prefix chain down to a root code, pushing each suffix.
					while (code > clear) {
						pixelStack[top++] = suffix[code];
						code = prefix[code];
					}

					first = suffix[code];

					// Add new codes to the dictionary
					if (available >= MAX_CODES) {
						return new GifFrame(Bitmap.createBitmap(pixels,
								frameWidth, frameHeight, Bitmap.Config.ARGB_4444), frameLeft,
								frameTop, frameDelay);
					}

					// The new entry is the previous string plus the first pixel of the current
					// one.
					pixelStack[top++] = first;
					prefix[available] = old_code;
					suffix[available] = first;
					available++;

					// Widens codes when the next free code needs one more bit; for example,
					// reaching 512 moves from 9 to 10 bits. Width stops at 12.
					if (available >= (1 << code_size)
							&& available < MAX_CODES) {
						code_size++;
					}
					old_code = in_code;
				}

				// Pop a pixel off the pixel stack
				top--;

				int index = pixelStack[top];
				if (index < 0 || index >= colors.length) {
					// corrupted value
					return new GifFrame(Bitmap.createBitmap(pixels,
							frameWidth, frameHeight, Bitmap.Config.ARGB_4444), frameLeft,
							frameTop, frameDelay);
				} else {
					// draw scanline to buffer in runs of equal color
					if (X == 0) {
						// Pixels are written in runs. A run covers blockStart through
						// blockStart+repeatCount and is written when the colour changes or the
						// last column is reached. For colours A A B B in a 4-wide row: X=0 starts
						// A, X=1 extends it, X=2 writes columns 0-1 as A and starts B, and X=3
						// extends B and writes columns 2-3.
						repeatCount = 0;
						lastColor = colors[index];
						blockStart = 0;
					} else {
						if (lastColor != colors[index]) {
							for (int i = blockStart; i <= (blockStart
									+ repeatCount); i++) {
								// Y is the output row, which differs from the row counter when the
								// image is interlaced.
								pixels[Y * frameWidth + i] = lastColor;
							}
							repeatCount = 0;
							lastColor = colors[index];
							blockStart = X;
							if (X == (width - 1)) {
								// A new run that starts in the last column is written at once.
								pixels[Y * frameWidth + X] = colors[index];
							}
						} else {
							// can repeat;
							repeatCount++;
							if (X == (width - 1)) {
								for (int i = blockStart; i <= (blockStart
										+ repeatCount); i++) {
									pixels[Y * frameWidth + i] = lastColor;
								}
							}
						}
					}
				}
				X++;
			}

			if (interlaced) {
				// Pass 0 covers rows 0, 8, 16 and so on; pass 1 starts at 4 with step 8, pass 2 at
				// 2 with step 4, and pass 3 at 1 with step 2. For height 10 that gives rows 0 and
				// 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9.
				Y += INTERLACE_STEP[pass];
				while (Y >= height) {
					pass++;
					if (pass > 3)
						return new GifFrame(Bitmap.createBitmap(pixels,
								frameWidth, frameHeight, Bitmap.Config.ARGB_4444), frameLeft,
								frameTop, frameDelay);

					Y = INTERLACE_START[pass];
				}
			} else {
				Y++;
			}
		}

		return new GifFrame(Bitmap.createBitmap(pixels, frameWidth,
				frameHeight, Bitmap.Config.ARGB_4444), frameLeft, frameTop, frameDelay);
	}

	/**
	 * Sub-block reader state used by readBits; resetBitReader sets it back for each frame.
	 */
	private boolean endOfData = false;
	private int blockPos = 0;

	/**
	 * Fills the buffer a byte at a time from data sub-blocks until enough bits are held. Example
	 * with 9 bits and bytes 0x01, 0x03: the buffer is 0x301 and the result is 0x101 = 257, leaving
	 * 1 in the buffer with 7 bits. When the zero-size terminator or the end of data is hit, the
	 * bits held so far are returned, and the next call returns -1.
	 */
	private int readBits(int bits) {
		// bit fifo
		while (bitCount < bits) {
			if (endOfData) {
				// end of data
				return -1;
			}

			if (blockSize == 0) {
				blockSize = readBlockSize();
				blockPos = 0;
				if (blockSize <= 0) {
					// end of data
					endOfData = true;
					break;
				}
			}

			// readBlockSize left the sub-block's bytes in block, so blockPos walks through them.
			bitBuffer += (block[blockPos] << bitCount);
			blockPos++;
			bitCount += 8;
			blockSize--;
		}

		int r = ((int) bitBuffer) & ((1 << bits) - 1);
		bitBuffer >>= bits;
		bitCount -= bits;
		return r;
	}

	private void resetBitReader() {
		bitCount = 0;
		blockSize = 0;
		bitBuffer = 0;
		endOfData = false;
		blockPos = -1;
	}

	private boolean readSignature() {
		// 6 bytes ["GIF87a" or "GIF89a"]
		if (!readBytes(6))
			return false;

		if (block[0] == 'G' && block[1] == 'I' && block[2] == 'F'
				&& block[3] == '8' && (block[4] == '7' || block[4] == '9')
				&& block[5] == 'a')
			return true;

		return false;
	}

	private boolean readScreenDescriptor() {
		// Logical Screen Descriptor [7 bytes]
		if (!readBytes(7))
			return false;

		int flags = block[4];

		// Table size is 2 << n for the low three bits: 0 gives 2 entries and 7 gives 256.
		globalColorSize = 2 << (flags & 0x07);
		hasGlobalTable = hasFlag(flags, 0x80);
		globalColors = null;

		if (hasGlobalTable) {
			if (!readColorTable(globalColorSize, true))
				return false;
		}

		return true;
	}

	private boolean readImageDescriptor() {
		// Image Descriptor [9 bytes]
		if (!readBytes(9))
			return false;

		// Local Image Descriptor.
		frameLeft = toShort(block[0], block[1]);
		frameTop = toShort(block[2], block[3]);
		frameWidth = toShort(block[4], block[5]);
		frameHeight = toShort(block[6], block[7]);

		// Bit 0x80 marks a local table, bit 0x40 marks interlacing, and the low three bits give
		// the table size as above.
		int flags = block[8];

		hasLocalTable = hasFlag(flags, 0x80);

		localColorSize = 2 << (flags & 0x07);
		interlaced = hasFlag(flags, 0x40);

		localColors = null;

		if (hasLocalTable) {
			if (!readColorTable(localColorSize, false))
				return false;
		}

		return true;
	}

	private boolean readColorTable(int colorsCount, boolean isGlobal) {
		int colors[] = new int[colorsCount];

		for (int i = 0; i < colors.length; i++) {
			if (!readBytes(3)) {
				return false;
			}

			// Each entry is the r, g and b bytes packed with opaque alpha 0xff.
			int rgb = (block[0] << 16) | (block[1] << 8) | block[2];
			int color = 0xff << 24;

			color = color | rgb;
			colors[i] = color;
		}

		if (isGlobal) {
			globalColors = colors;
		} else {
			localColors = colors;
		}

		return true;
	}

	/**
	 * Only the graphic control extension (0xf9) is read, for delay and transparency. The remaining
	 * sub-blocks of every extension are skipped up to the zero terminator.
	 */
	private boolean readExtension() {
		// Extension label [1 byte]
		if (!readBytes(1)) {
			return false;
		}

		int sub_type = block[0];

		switch (sub_type) {
		case 0xf9:
			// Graphic control block [6 bytes]
			// [blocksize (1 byte)]
			// [packet field (1 byte)] [delay time (2 bytes in 1/100s)]
			// [transparent index (1 byte)] [block terminator (1 byte)]
			frameDelay = toShort(unsignedByte(data[pos + 2]),
					unsignedByte(data[pos + 3])) * 10;

			// The delay was taken straight from data at pos+2 and pos+3 while pos still pointed at
			// the block-size byte. It is given in hundredths of a second and stored in ms, so 10
			// gives 100. This read loads the block so that block[0] is the packed field and
			// block[3] the transparent index.
			int value = readBlockSize();

			// Truncated data still counts as success here.
			if (value < 0)
				return true;

			// Bit 0 of the packed field says a transparent index is present.
			if ((block[0] & 0x1) != 0) {
				transparentIndex = block[3];
			} else {
				transparentIndex = -1;
			}

		}

		// skip unknown blocks
		while (readBlockSize() > 0) {
		}

		return true;
	}

	/**
	 * Returns the sub-block size after loading its bytes into block, 0 for a terminator, or -1
	 * when data runs out.
	 */
	private int readBlockSize() {
		if (!readBytes(1))
			return -1;

		int size = block[0];

		if (size == 0) {
			// end of extension
			return size;
		}

		if (!readBytes(size))
			return -1;

		return size;
	}

	/**
	 * All or nothing: if fewer bytes remain, nothing is read and pos stays put.
	 */
	private boolean readBytes(int byteCount) {
		if (pos + byteCount > dataSize)
			return false;

		for (int i = 0; i < byteCount; i++) {
			int b = unsignedByte(data[pos + i]);
			block[i] = b;
		}

		pos += byteCount;
		return true;
	}

	/**
	 * Little-endian pair: first is the low byte and last the high byte.
	 */
	private static final int toShort(int first, int last) {
		return (last << 8) | unsignedByte((byte) first);
	}

	private static final boolean hasFlag(int value, int flag) {

		if ((value & flag) == flag)
			return true;
		else
			return false;
	}

	private static final int unsignedByte(int b) {
		return (b < 0) ? b + 256 : b;
	}

	/**
	 * Run state of the scanline writer in decodeLzwImage, reset at the start of each row.
	 */
	int repeatCount;
	int lastColor;
	int blockStart;

}
