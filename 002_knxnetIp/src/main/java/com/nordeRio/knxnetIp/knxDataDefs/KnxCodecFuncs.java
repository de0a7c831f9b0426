package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * Class for encoding and decoding bytes to various KNX data types
 *
 */
public final class KnxCodecFuncs {
    /**
     * Static helpers only; this class is never instantiated.
     */
    private KnxCodecFuncs() {
    }

    /**
     * Extracts the long value stored at the specified offset in the given byte
     * array where the size of the long value is specified in bits. This method
     * supports unsigned byte arrays (no negative values) up to a maximum of 64
     * bits. It does not support byte arrays with a length of 0.
     *
     * @param b        the byte array
     * @param offset   the offset in bits
     * @param sizeInBits the size in bits (1 to 64)
     * @return the long value
     * @throws IllegalArgumentException if the parameters are invalid
     */
    public static final long getLongFromBytes(final byte[] b, final int offset, final int sizeInBits)
            throws IllegalArgumentException {
        // Local constants...
        final int maxSizeInBits = 64;

        // Validate the parameters...
        if (b == null)
            throw new IllegalArgumentException("b == null");
        if (b.length == 0)
            throw new IllegalArgumentException("b.length == 0");
        if (offset < 0)
            throw new IllegalArgumentException("bitOffset < 0");
        // Offsets are in bits, so a 2-byte array accepts offsets 0 to 15. The check at the end of
        // this list then requires the whole field to fit.
        if (offset >= b.length * 8)
            throw new IllegalArgumentException("bitOffset >= (b.length * BITS_IN_A_BYTE)");
        if (sizeInBits < 1)
            throw new IllegalArgumentException("sizeInBits < 1");
        // At 64 bits the top bit lands in the sign, so a 64-bit field with its first bit set
        // returns a negative long.
        if (sizeInBits > maxSizeInBits)
            throw new IllegalArgumentException("sizeInBits > " + maxSizeInBits);
        if (sizeInBits > b.length * 8)
            throw new IllegalArgumentException("sizeInBits > (b.length * BITS_IN_A_BYTE)");
        if (offset + sizeInBits > b.length * 8)
            throw new IllegalArgumentException("bitOffset + sizeInBits > (b.length * BITS_IN_A_BYTE)");

        // Declare the value used to return the long, this value may contain more than the requested number of bits
        long val = 0L;

        // Calculate the number of bytes that this size would require, this is how far to advance for subsequent data
        final int sizeInBytes = (sizeInBits + 7) / 8;
        // Calculate the bytes offset where this value begins, there may be a number of bits before this value in this
        // byte that must be ignored
        final int byteOffset = offset / 8;
        // The bit offset in the byte from byteOffset where actual data begins, bits before this must be ignored
        final int iOffset = offset % 8;
        // The number of bits in the last byte required to hold the value, most significant bits before this must be ignored
        // this could be 0 to 7
        final int iShift = (offset + sizeInBits) % 8;

        // Calculate how many bytes will be required to hold the value within the byte array
        final int iBytesToCopy = (iOffset + (sizeInBits - 1)) / 8 + 1;

        // Copy the full byte data into the long...
        for (int i = 0; i < sizeInBytes; i++) {
            // Move the value that has previously been read over by 1 byte and add in the next byte
            val <<= 8;
            // Add the value of the current byte
            val |= (b[i + byteOffset] & 0x0FF);
        }

        // If another partial byte to copy...
        if (sizeInBytes < iBytesToCopy) {
            // Shift left by number of bits in the last byte and add the value into the long
            val <<= iShift;
            // The byte is promoted to int with sign extension. The mask keeps only the iShift
            // leading bits of the next byte. Example: offset 4, size 8 over {0xAB, 0xCD}: the loop
            // reads 0xAB, this step shifts in 0xC to make 0xABC, and the mask below leaves 0xBC.
            val |= (b[sizeInBytes + byteOffset] >>> (8 - iShift)) & ((1 << iShift) - 1);
        } else {
            // Remove the bits not needed from the last byte
            if (iShift != 0) {
                // >> is arithmetic and may fill with ones. This branch is reached only when
                // sizeInBits is under 64, so the mask below clears them. Example: offset 0, size 4
                // over {0xAB} gives 0xA.
                val >>= (8 - iShift);
            }
        }

        // Mask off unwanted bits in the long if required
        if (sizeInBits < maxSizeInBits) {
            // Create a mask to remove any unwanted bits
            final long mask = (1L << sizeInBits) - 1;
            // No mask is applied at 64 bits. When the offset is unaligned, iShift then equals the
            // bit offset, so the shift above has already pushed the unwanted leading bits out of
            // the long.
            val &= mask;
        }

        // All done, return the long value
        return val;
    }

    /**
     * Extracts the int value stored at the specified bit offset in the given
     * byte array where the size of the int value is specified in bits. This
     * method supports unsigned byte arrays (no negative values) up to a maximum
     * of 32 bits. It does not support byte arrays with a length of 0.
     *
     * @param b        the byte array
     * @param offset   the offset in bits
     * @param sizeInBits the size in bits
     * @return the int value
     * @throws IllegalArgumentException if the parameters are invalid
     */
    public static final int getIntFromBytes(final byte[] b, final int offset, final int sizeInBits)
            throws IllegalArgumentException {
        // Local constants...
        final int maxSizeInBits = 32;

        // Validate the parameters...
        if (b == null)
            throw new IllegalArgumentException("b == null");
        if (b.length == 0)
            throw new IllegalArgumentException("b.length == 0");
        if (offset < 0)
            throw new IllegalArgumentException("bitOffset < 0");
        if (offset >= b.length * 8)
            throw new IllegalArgumentException("bitOffset >= (b.length * BITS_IN_A_BYTE)");
        if (sizeInBits < 1)
            throw new IllegalArgumentException("sizeInBits < 1");
        // As in getLongFromBytes, a 32-bit field with its first bit set returns a negative int.
        if (sizeInBits > maxSizeInBits)
            throw new IllegalArgumentException("sizeInBits > " + maxSizeInBits);
        if (sizeInBits > b.length * 8)
            throw new IllegalArgumentException("sizeInBits > (b.length * BITS_IN_A_BYTE)");
        if (offset + sizeInBits > b.length * 8)
            throw new IllegalArgumentException("bitOffset + sizeInBits > (b.length * BITS_IN_A_BYTE)");

        // Declare the value used to return the int, this value may contain more than the requested number of bits
        int val = 0;

        // Calculate the number of bytes that this size would require, this is how far to advance for subsequent data
        final int sizeInBytes = (sizeInBits + 7) / 8;
        // Calculate the bytes offset where this value begins, there may be a number of bits before this value in this
        // byte that must be ignored
        final int byteOffset = offset / 8;
        // The bit offset in the byte from byteOffset where actual data begins, bits before this must be ignored
        final int iOffset = offset % 8;
        // The number of bits in the last byte required to hold the value, most significant bits before this must be ignored
        // this could be 0 to 7
        final int iShift = (offset + sizeInBits) % 8;

        // Calculate how many bytes will be required to hold the value within the byte array
        final int iBytesToCopy = (iOffset + (sizeInBits - 1)) / 8 + 1;

        // Copy the full byte data into the int...
        for (int i = 0; i < sizeInBytes; i++) {
            // Move the value that has previously been read over by 1 byte and add in the next byte
            val <<= 8;
            // Add the value of the current byte
            val |= (b[i + byteOffset] & 0x00FF);
        }

        // If another partial byte to copy...
        if (sizeInBytes < iBytesToCopy) {
            // Shift left by number of bits in the last byte and add the value into the int
            val <<= iShift;
            // Same sign-extension masking as in getLongFromBytes.
            val |= (b[sizeInBytes + byteOffset] >>> (8 - iShift)) & ((1 << iShift) - 1);
        } else {
            // Remove the bits not needed from the last byte
            if (iShift != 0) {
                // Unsigned shift here, and the mask below clears whatever the int still holds
                // above the field.
                val >>>= (8 - iShift);
            }
        }

        // Mask off unwanted bits in the int if required
        if (sizeInBits < maxSizeInBits) {
            // Create a mask to remove any unwanted bits
            final int mask = (1 << sizeInBits) - 1;
            val &= mask;
        }

        // All done, return the int value
        return val;
    }

    /**
     * Decodes a float16 encoded byte array at the given offset within the
     * buffer into a Java double.  All byte operations are unsigned.
     *
     * @param b          the byte array
     * @param byteOffset offset into the array pointing to start byte
     * @return The decoded value.
     * @throws IllegalArgumentException
     */
    public static final double decodeFloat16FromBytes(final byte[] b, final int byteOffset)
            throws IllegalArgumentException {
        // Validate the arguments
        if (b == null)
            throw new IllegalArgumentException("b == null");
        if (b.length == 0)
            throw new IllegalArgumentException("b.length == 0");
        if (byteOffset < 0)
            throw new IllegalArgumentException("byteOffset < 0");
        if (byteOffset >= b.length)
            throw new IllegalArgumentException("byteOffset >= b.length");
        if (byteOffset + 2 > b.length)
            throw new IllegalArgumentException("byteOffset + 2 > b.length");

        // Read an unsigned short from the first 2 bytes.
        int rawValue = (int) ByteArrayUtil.readUnsignedShort(b, byteOffset);

        // Check for NaN value.
        if (rawValue == 0x7FFF) {
            // 0x7FFF is the same word that encodeFloat16ToBytes writes for NaN.
            return Double.NaN;
        }

        // Technically, bitMask of 0x8000 separates positive from negative.
        final boolean isNegative = ((rawValue & 0x8000) == 0x8000);

        // Technically, bitMask of 0x7FF isolates the unsigned mantissa.
        int mantissa = rawValue & 0x07FF;

        // Bits 11 to 14 hold the exponent.
        int exponent = (rawValue >>> 11) & 0x000F;

        // Convert a negative two's complement mantissa to its magnitude.
        if (isNegative) {
            // The 11 mantissa bits together with the sign form a 12-bit two's complement value.
            // Example: 0x87FF has mantissa 0x7FF, which gives magnitude 1, so the result is -0.01.
            mantissa = (~mantissa & 0x07FF) + 1;
        }
        // value = mantissa * 2^exponent / 100. Example: 0x0C1A has exponent 1 and mantissa 1050,
        // giving 21.0.
        double value = (mantissa * Math.pow(2D, exponent) / 100D);

        return isNegative ? -value : value;
    }

    /**
     * Encodes a Java double into a 2 byte KNX float16 value.
     *
     * @param value The double to encode.
     * @return A byte array containing the encoding.
     * @throws IllegalArgumentException
     */
    public static final byte[] encodeFloat16ToBytes(final double value)
            throws IllegalArgumentException {
        // Validate the argument
        if (value < -671088.64)
            throw new IllegalArgumentException("value (" + value + ") < F16_MIN_VALUE (" + -671088.64 + ")");
        // The bounds are -2048 and 2047 times 2^15 / 100, the extremes that the decoder can
        // produce. NaN fails both comparisons, so it passes and reaches the NaN branch.
        if (value > 670433.28)
            throw new IllegalArgumentException("value (" + value + ") > F16_MAX_VALUE (" + 670433.28 + ")");

        // Create a byte array to hold the bytes (Always 2 bytes)
        final byte[] data = new byte[2];

        // Check for a NaN value
        if (Double.isNaN(value)) {
            // Write a short containing the NaN value
            ByteArrayUtil.writeShort(data, 0, 0x7FFF);
        } else {
            // Multiply the value by 100 and round it off
            int mantissa = (int) Math.round(100D * value);
            // The exponent will contain the position in mantissa that is used to
            // represent the value, it is not an exponent in the conventional sense
            int exponent = 0;
            // Temporary vars used for calculating overflow checks on the mantissa
            int checkMantissa = mantissa;
            int maxValue = 0;

            // Handle negative and positive value encoding differently as this causes
            // the data to be placed into different bit areas within the final word
            // value, the isNegative value will also contain all of the sign bits
            // at the correct position within the final encoded word value
            int isNegative = 0;
            // Negative values are handled as |mantissa| - 1 so that the same 2047 limit applies.
            // Example: -20.48 gives 2047 with exponent 0, which encodes as 0x8000.
            if (mantissa < 0) {
                // If mantissa < 0, use 2s complement encoding

                // Calculate the 2s complement value, the 1 will be added back on to the final
                // result when the encoding process is complete
                checkMantissa = -mantissa - 1;
                maxValue = 2047;
                // Set the sign bit
                isNegative = 0x8000;
            } else {
                maxValue = 2047;
            }

            // If the mantissa is still too big, try increasing the exponent and reducing the mantissa
            while (checkMantissa > maxValue) {
                // Example: 21.0 gives mantissa 2100, which exceeds 2047, so the exponent becomes 1
                // and the mantissa 1050, encoding as 0x0C1A. Within the range checked above, the
                // exponent never passes 15.
                exponent++;
                // The value is recomputed from the original mantissa each pass. Integer division
                // truncates, so 21.01 encodes as 21.00 and -21.01 as -21.02.
                checkMantissa = (isNegative != 0 ? -mantissa - 1 : mantissa) / (int) Math.pow(2D, exponent);
            }

            // Inverting |m| - 1 within 11 bits restores the two's complement bits. Example: -0.01
            // gives 0, which inverts to 0x7FF, so the word is 0x87FF.
            if (isNegative != 0) {
                // The negative value was encoded using 2s complement encoding, now reverse
                // the complement back into the actual negative value
                mantissa = ((~checkMantissa) & 0x0000FFFF) & 0x07FF;
            } else {
                // The positive value is already correct
                mantissa = checkMantissa;
            }

            // Construct the float16
            // Place the exponent bits in
            int encodedValue = (exponent << 11);

            // Place the mantissa bits in
            encodedValue = encodedValue | mantissa;

            // Place the sign bit in
            encodedValue = encodedValue | isNegative;

            // Write the most significant byte first
            ByteArrayUtil.writeShort(data, 0, encodedValue);
        }
        // All done
        return data;
    }

    /**
     * Decodes a float32 encoded byte array at the given offset within the
     * buffer into a Java float.
     *
     * @param b          the byte array
     * @param byteOffset index at which the conversion begins
     * @return The decoded value.
     */
    public static final float decodeFloat32FromBytes(final byte[] b, final int byteOffset)
            throws IllegalArgumentException {
        // Validate the arguments
        if (b == null)
            throw new IllegalArgumentException("b == null");
        if (b.length == 0)
            throw new IllegalArgumentException("b.length == 0");
        if (byteOffset < 0)
            throw new IllegalArgumentException("byteOffset < 0");
        if (byteOffset >= b.length)
            throw new IllegalArgumentException("byteOffset >= b.length");
        // The field always spans 4 bytes. This is the inverse of encodeFloat32ToBytes.
        if (byteOffset + 4 > b.length)
            throw new IllegalArgumentException("byteOffset + 4 > b.length");

        // Read an int from the first 4 bytes.
        final int dataBits = ByteArrayUtil.readInt(b, byteOffset);

        // Convert the data.
        return Float.intBitsToFloat(dataBits);
    }

    /**
     * Encode the value as a 32 bit, signed IEEE 754 floating point (decimal) In
     * Java: the 'float' type.
     *
     * @param value The float to encode.
     * @return A byte array containing the encoding.
     */
    public static final byte[] encodeFloat32ToBytes(final double value)
            throws IllegalArgumentException {
        // Validate the argument
        if (Math.abs(value) != 0 && Math.abs(value) < Float.MIN_VALUE)
            throw new IllegalArgumentException("Math.abs(value) (" + Math.abs(value) + ") != 0.0f AND " +
                    "Math.abs(value) (" + Math.abs(value) + ") < Float.MIN_VALUE (" + Float.MIN_VALUE + ")");
        // Nonzero magnitudes below Float.MIN_VALUE, which would become zero, are rejected. Finite
        // magnitudes above Float.MAX_VALUE, which would become infinity, are rejected too.
        // Infinities and NaN pass both checks and are encoded as their float equivalents.
        if (Math.abs(value) != Double.POSITIVE_INFINITY && Math.abs(value) > Float.MAX_VALUE)
            throw new IllegalArgumentException("Math.abs(value) != Float.POSITIVE_INFINITY AND " +
                    "Math.abs(value) (" + Math.abs(value) + ") > Float.MAX_VALUE (" + Float.MAX_VALUE + ")");

        // Create a byte array to hold the bytes (Always 4 bytes)
        final byte[] data = new byte[4];

        // Grab the bits of the float

        final int rawdata = Float.floatToIntBits((float) value);

        // Write an int for the rawdata into the first four bytes
        ByteArrayUtil.writeInt(data, 0, rawdata);

        // All done
        return data;
    }
}
