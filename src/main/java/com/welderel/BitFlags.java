/*
 * Holds one long bitmask and edits it in pairs of bit positions. The plain pair setters set the
 * first bit and clear the second. The reverse setters clear the first bit and set the second.
 * Passing false to either kind only clears the bit it would have set. The static withBit and
 * isBitSet do the arithmetic on raw values, and the instance methods reuse them on the stored
 * bits.
 */
package com.welderel;

public class BitFlags {

    private long bits;

    public BitFlags() {
        this(0);
    }

    public BitFlags(long bitFlags) {
        super();
        bits = bitFlags;
    }

    /**
     * Example: withBit(0b1000, 1, true) gives 0b1010, and withBit(0b1010, 3, false) gives 0b0010.
     */
    public static long withBit(long bits, int bit, boolean value) {
        if (value) {
            return bits | (1<<bit);
        } else {
            return bits & (~(1<<bit));
        }
    }

    // sets setBit and clears unsetBit, or only clears setBit
    private void setExclusiveBit(int setBit, int unsetBit, boolean toSet) {
        if (toSet) {
            setBit(setBit, true);
            setBit(unsetBit, false);
        } else {
            setBit(setBit, false);
        }
    }

    private void setBit(int bit, boolean value) {
        bits = withBit(bits, bit, value);
    }

    public static boolean isBitSet(long bits, int bit) {
        return ((1<<bit) & bits) != 0;
    }

    // clears setBit and sets unsetBit, or only clears unsetBit
    private void setReverseExclusiveBit(int setBit, int unsetBit, boolean toSet) {
        if (toSet) {
            setBit(setBit, false);
            setBit(unsetBit, true);
        } else {
            setBit(unsetBit, false);
        }
    }

    public long getBits() {
        return bits;
    }

    /**
     * With true, bit 3 ends on and bit 6 off; with false, bit 3 is cleared and bit 6 is left as it
     * was.
     */
    public void setFlags3And6(boolean toSet) {
        setExclusiveBit(3, 6, toSet);
    }

    /**
     * With true, bit 3 ends off and bit 6 on; with false, only bit 6 is cleared.
     */
    public void setReverseFlags3And6(boolean toSet) {
        setReverseExclusiveBit(3, 6, toSet);
    }

    public boolean isFlag1Set() {
        return isBitSet(bits, 1);
    }

    public void setFlags2And5(boolean toSet) {
        setExclusiveBit(2, 5, toSet);
    }

    public boolean isFlag4Set() {
        return isBitSet(bits, 4);
    }

    public void setReverseFlags2And5(boolean toSet) {
        setReverseExclusiveBit(2, 5, toSet);
    }

    public boolean isFlag7Set() {
        return isBitSet(bits, 7);
    }

    public void setFlags1And4(boolean toSet) {
        setExclusiveBit(1, 4, toSet);
    }

    /**
     * The mask is 16 | 32 | 64 = 112, so bits 16 (only bit 4) pass and bits 8 (only bit 3) do not.
     */
    public boolean hasAnyStatusFlag() {
        return (bits & (1<<4 | 1<<5 | 1<<6)) != 0;
    }

    public void setReverseFlags1And4(boolean toSet) {
        setReverseExclusiveBit(1, 4, toSet);
    }

    public void setFlag7(boolean toSet) {
        setBit(7, toSet);
    }

}
