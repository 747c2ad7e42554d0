package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 Collects DER elements; lengths over 127 are written in long form.
 */

public class DerOutputStream extends ByteArrayOutputStream
{

        /**
         Write an INTEGER.
         @param i The value.
         */
        public void putInteger(BigInteger i)
        {
                // toByteArray gives the shortest two's complement, so 128 is written as 00 80.
                put((byte)0x02, i.toByteArray());
        }

        /**
         Write an OCTET STRING.
         @param octets The octets.
         */
        public void putOctetString(byte[] octets)
        {
                put((byte)0x04, octets);
        }

        /**
         Write an OBJECT IDENTIFIER: the first two arcs as 40*X+Y, then each
         arc in base 128, high bit set on all but its last byte.
         @param oid The identifier.
         */
        public void putOID(ObjectIdentifier oid)
        {
                int[] arcs = oid.components;
                ByteArrayOutputStream body = new ByteArrayOutputStream();

                for (int i = 1; i < arcs.length; i++)
                {
                        // The first two arcs are combined into one value. Using long keeps 40*X+Y
                        // from overflowing int.
                        long arc = (i == 1) ? 40L*arcs[0]+arcs[1] : arcs[i];
                        int n = 1;
                        // n counts the 7-bit groups, and zero still takes one byte. For example,
                        // 840 gives 86 48.
                        while ((arc >>> (7*n)) != 0)
                        {
                                n++;
                        }
                        for (int s = n-1; s >= 0; s--)
                        {
                                // The high bit is set on every byte but the last of each arc.
                                body.write((int)((arc >>> (7*s)) & 0x7F) | ((s > 0) ? 0x80 : 0));
                        }
                }
                put((byte)0x06, body.toByteArray());
        }

        /**
         Write an element as it was encoded.
         @param value The element.
         */
        public void putDerValue(DerValue value)
        {
                // The element is copied as it was encoded, tag and length included.
                byte[] b = value.toByteArray();
                write(b, 0, b.length);
        }

        /**
         Write an element with the given tag and the contents of another stream.
         @param tag The tag byte.
         @param contents The contents.
         */
        public void write(byte tag, DerOutputStream contents)
        {
                put(tag, contents.toByteArray());
        }

        /**
         Write the encoding held by another stream with its tag byte replaced.
         @param tag The new tag byte.
         @param value A stream holding one encoded element.
         */
        public void writeImplicit(byte tag, DerOutputStream value)
        {
                byte[] b = value.toByteArray();
                // Only the first byte changes, so value must hold one element with a one-byte tag,
                // and must not be empty.
                b[0] = tag;
                write(b, 0, b.length);
        }

        private void put(byte tag, byte[] contents)
        {
                write(tag);
                if (contents.length < 0x80)
                {
                        write(contents.length);
                }
                else
                {
                        // The fewest octets are used: 200 gives 81 C8, and 300 gives 82 01 2C.
                        int octets = (32-Integer.numberOfLeadingZeros(contents.length)+7)/8;
                        write(0x80 | octets);
                        for (int s = octets-1; s >= 0; s--)
                        {
                                // write(int) keeps only the low 8 bits of each shift.
                                write(contents.length >>> (8*s));
                        }
                }
                write(contents, 0, contents.length);
        }

}
