package com.ibm.security.util;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 Reads DER elements one after another from a run of bytes.
 */

public class DerInputStream
{

        /**
         * buf is shared, not copied. Reads cover pos up to end, exclusive.
         */
        DerInputStream(byte[] buf, int pos, int end)
        {
                this.buf = buf;
                this.pos = pos;
                this.end = end;
        }

        /**
         Read an INTEGER.
         @return The value.
         @exception java.io.IOException if the next element is not an INTEGER.
         */
        public BigInteger getInteger()
                throws IOException
        {
                // Contents are big-endian two's complement: 00 80 reads as 128, and 80 as -128.
                return new BigInteger(getContents((byte)0x02));
        }

        /**
         Read an OCTET STRING.
         @return The octets.
         @exception java.io.IOException if the next element is not an OCTET STRING.
         */
        public byte[] getOctetString()
                throws IOException
        {
                return getContents((byte)0x04);
        }

        /**
         Read an OBJECT IDENTIFIER: the first two arcs as 40*X+Y, then each
         arc in base 128, high bit set on all but its last byte.
         @return The identifier.
         @exception java.io.IOException if the next element is not a valid OBJECT IDENTIFIER.
         */
        public ObjectIdentifier getOID()
                throws IOException
        {
                byte[] b = getContents((byte)0x06);

                // The last byte must have its high bit clear, or the last arc is unfinished.
                if ((b.length == 0) || (b[b.length-1] < 0))
                {
                        throw new IOException("invalid object identifier");
                }
                // Each byte ends at most one arc, and the first value splits into two. So
                // b.length+1 slots are enough, and slot 0 is filled last.
                int[] arcs = new int[b.length+1];
                int n = 1;
                int value = 0;

                for (byte x : b)
                {
                        value = (value << 7) | (x & 0x7F);
                        if (x >= 0)
                        {
                                arcs[n++] = value;
                                value = 0;
                        }
                }
                // A first value under 80 splits as 40*X+Y with X 0 or 1; anything higher has X =
                // 2. For example, 42 gives 1.2, and 1079 gives 2.999.
                arcs[0] = Math.min(arcs[1]/40, 2);
                arcs[1] -= 40*arcs[0];
                return new ObjectIdentifier(Arrays.copyOf(arcs, n));
        }

        /**
         Read the next element whole.
         @return The element.
         @exception java.io.IOException if no complete element is left.
         */
        public DerValue getDerValue()
                throws IOException
        {
                if (pos >= end)
                {
                        throw new IOException("no DER element left");
                }
                // The tag is one byte; pos++ steps over it to the length.
                int begin = pos++;
                int length = getLength();
                pos += length;
                // The copy holds tag, length and contents, so DerValue can parse it again.
                return new DerValue(Arrays.copyOfRange(buf, begin, pos));
        }

        /**
         Get the number of bytes left.
         @return The bytes left.
         */
        public int available()
        {
                return end-pos;
        }

        /**
         Get the bytes left.
         @return A copy of the bytes left.
         */
        public byte[] toByteArray()
        {
                return Arrays.copyOfRange(buf, pos, end);
        }

        private byte[] getContents(byte tag)
                throws IOException
        {
                // On a wrong tag nothing is consumed and pos is unchanged.
                if ((pos >= end) || (buf[pos] != tag))
                {
                        throw new IOException("DER tag "+tag+" expected");
                }
                return getDerValue().getData().toByteArray();
        }

        /**
         Read a definite length, short or long form, and check that that many
         bytes follow.
         */
        int getLength()
                throws IOException
        {
                if (pos >= end)
                {
                        throw new IOException("DER length missing");
                }
                int length = buf[pos++] & 0xFF;

                if (length > 0x7F)
                {
                        int octets = length & 0x7F;
                        // Long form allows one to three length octets, so lengths up to 0xFFFFFF.
                        // 0x80, the indefinite form, is rejected.
                        if ((octets == 0) || (octets > 3) || (octets > end-pos))
                        {
                                throw new IOException("unsupported DER length");
                        }
                        for (length = 0; octets > 0; octets--)
                        {
                                length = (length << 8) | (buf[pos++] & 0xFF);
                        }
                }
                // The check is against end, so an inner element can never run past the element
                // that holds it.
                if (length > end-pos)
                {
                        throw new IOException("DER length runs past the end");
                }
                return length;
        }

        private final byte[] buf;

        /**
         * This is package-private so DerValue can find where the header ended.
         */
        int pos;

        private final int end;

}
