package com.lanvezo.tracker.codec;

import java.util.Arrays;

/**
 * Base class for block-based binary-to-text codecs.
 */
public abstract class BaseCodec {

    /**
     * Holds the state of one codec operation.
     * 
     * This class is not itself thread-safe; each thread must allocate its own copy.
     */
    static class CodecState {
        /**
         * ibitWorkArea and lbitWorkArea carry bits between calls when the input stops partway
         * through a block; which one a codec uses depends on how many bits its block needs.
         */
        int ibitWorkArea;
        long lbitWorkArea;
        byte[] buffer;
        /**
         * pos is the next write index into buffer and readPos the next read index, so readPos <=
         * pos, and pos - readPos bytes are waiting to be read.
         */
        int pos;
        int readPos;
        /** is the stream for this state finished */
        boolean eof;
        /**
         * Count of encoded bytes written on the current output line, for codecs that split output
         * into lines.
         */
        int currentLinePos;
        /**
         * Number of input bytes held in the bit work area for the block that is not yet complete.
         */
        int modulus;

        CodecState() {
        }

        @Override
        public String toString() {
            return String.format(
                    "%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " +
                            "modulus=%s, pos=%s, readPos=%s]", super.getClass().getSimpleName(),
                    Arrays.toString(buffer), currentLinePos, eof, ibitWorkArea, lbitWorkArea,
                    modulus, pos, readPos);
        }
    }

    /**
     * Defines the default buffer size - currently {@value}
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /** The padding byte '='. */
    protected static final byte PAD_DEFAULT = '=';

    private final int unencodedBlockSize;

    private final int encodedBlockSize;

    /**
     * Line length for chunked output.
     * A value of zero implies no chunking of the encoded data.
     * Rounded down to nearest multiple of encodedBlockSize.
     */
    protected final int lineLength;

    /**
     * Size of chunk separator. Not used unless {@link #lineLength} > 0.
     */
    private final int lineSeparatorLength;

    /**
     * The pad byte used for encoding/decoding.
     */
    protected final byte pad = PAD_DEFAULT;

    /**
     * Note {@code lineLength} is rounded down to the nearest multiple of the encoded block size.
     * If {@code lineSeparatorLength} is zero, then chunking is disabled.
     * 
     * @param unencodedBlockSize the size of an unencoded block (e.g.
     *        Base64 = 3)
     * @param encodedBlockSize the size of an encoded block (e.g. Base64 = 4)
     * @param lineLength if > 0, use chunking with a length {@code lineLength}
     * @param lineSeparatorLength the chunk separator length, if relevant
     */
    protected BaseCodec(final int unencodedBlockSize, final int encodedBlockSize, final int lineLength,
            final int lineSeparatorLength) {

        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        final boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;
        // Rounded down to whole encoded blocks, so a block never crosses a line break: with
        // lineLength 76 and encodedBlockSize 4 it stays 76, and 78 becomes 76. Chunking is turned
        // off unless both the line length and the separator length are positive.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        // Stored even when chunking is off; getEncodedLength reads it only when lineLength > 0.
        this.lineSeparatorLength = lineSeparatorLength;
    }

    /**
     * Allocates the context buffer on first use, otherwise doubles its size keeping the content.
     */
    private byte[] allocatebuffer(final CodecState context) {
        // The first allocation resets both positions; a later growth keeps pos and readPos, so
        // unread bytes stay at the same indexes.
        if (null == context.buffer) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            // The size doubles only once per call. Callers that need more room than twice the
            // current length must call ensureBufferSize again.
            final byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;

        }
        return context.buffer;
    }

    /**
     * Gets the defaultBufferSize attribute of the BaseCodec object.
     * 
     * @return The defaultBufferSize
     *         value
     */
    protected int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * Returns how many bytes are immediately available in the internal buffer.
     * 
     * @param context contains buffer and position information
     * @return the count of bytes available for reading
     */
    int available(final CodecState context) {
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    /**
     * Decodes byte data; a negative {@code inAvail} signals the end of input.
     * 
     * @param in The data to be decoded.
     * @param inPos The position within the data.
     * @param inAvail The amount of data available.
     * @param context The context to be used.
     */
    abstract void decode(final byte[] in, int inPos, int inAvail, final CodecState context);

    protected abstract boolean isInAlphabet(byte octet);

    /**
     * Ensure that the context buffer is large enough.
     *
     * @param size The number of bytes that must still fit after the current position.
     * @param context The context holding the buffer.
     * @return The context buffer.
     */
    protected byte[] ensureBufferSize(final int size, final CodecState context) {
        // Grows the buffer only when fewer than size bytes remain after pos; if the buffer already
        // has room, it is returned unchanged.
        if ((context.buffer == null) || (context.buffer.length < context.pos + size)) {
            return allocatebuffer(context);
        }
        return context.buffer;
    }

    /**
     * Copies up to {@code bAvail} buffered bytes into {@code b}.
     *
     * @return the number of bytes copied, or -1 if nothing is buffered and the input has ended
     */
    int readResults(final byte[] b, final int bPos, final int bAvail, final CodecState context) {
        if (null != context.buffer) {
            final int len = Math.min(available(context), bAvail);
            // Copies from readPos, so bytes the caller has already read are never returned again.
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                // Dropping the fully read buffer makes the next readResults return 0, or -1 once
                // eof is set, and the next ensureBufferSize call starts with a fresh default-sized
                // buffer.
                context.buffer = null; // buffer fully consumed
            }
            return len;
        }
        // A null buffer means no output is waiting, so only eof decides between "no data yet" (0)
        // and "end of data" (-1).
        return context.eof ? -1 : 0;
    }

    /**
     * Decodes a byte array containing characters in the codec alphabet.
     * 
     * @param pArray A byte array containing Base encoded data
     * @return A byte array containing the decoded data
     */
    public byte[] decode(final byte[] pArray) {
        // Null and empty input are returned as the same reference; no copy is made.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final CodecState context = new CodecState();
        decode(pArray, 0, pArray.length, context);
        // The second call, with a negative length, tells the codec that input has ended so it can
        // write out a partly filled last block.
        decode(pArray, 0, -1, context); // Notify decoder of EOF.
        // Sized to exactly the bytes that are waiting, so a single readResults call empties the
        // context.
        final byte[] result = new byte[context.pos - context.readPos];
        readResults(result, 0, result.length, context);
        return result;
    }

    /**
     * Tests a given byte array to see if it contains any characters within the alphabet or PAD.
     *
     * Intended for use in checking line-ending arrays
     *
     * @param arrayOctet
     *            byte array to test
     * @return {@code true} if any byte is a valid character in the alphabet or PAD; {@code false} otherwise
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // Checks PAD_DEFAULT rather than the pad field; the two hold the same value, since pad
            // is fixed to PAD_DEFAULT.
            if (PAD_DEFAULT == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates the length of the encoded output for the given input, including line separators
     * when chunking is enabled.
     *
     * @param pArray the input data
     * @return the encoded length
     */
    public long getEncodedLength(final byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        final long len = ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize) * encodedBlockSize;

        if (lineLength > 0) { // We're using chunking
            // Round up to nearest multiple
            return len + ((len + lineLength - 1) / lineLength) * lineSeparatorLength;
        }
        return len;
    }
}
