package com.ibm.security.util;

import java.io.IOException;
import java.util.Arrays;

/**
 One DER tag-length-value element. Its contents are read through a
 single DerInputStream, so successive getData() calls continue where
 the last read stopped.
 */

public class DerValue
{

        /**
         Constructor given an encoding; one element is read from its start.
         @param encoding The DER encoding.
         @exception java.io.IOException if the encoding is empty or cut short.
         */
        public DerValue(byte[] encoding)
                throws IOException
        {
                if (encoding.length == 0)
                {
                        throw new IOException("empty DER encoding");
                }
                // The length starts at byte 1, right after the one-byte tag.
                DerInputStream header = new DerInputStream(encoding, 1, encoding.length);
                // This throws IOException if the length is malformed or runs past the array.
                int length = header.getLength();

                tag = encoding[0];
                start = header.pos;
                // The copy holds only this element, so bytes after it are dropped and later
                // changes to the caller's array don't reach it.
                this.encoding = Arrays.copyOf(encoding, start+length);
                // Everyone who calls getData reads through this one stream, so every read advances
                // it for all of them.
                data = new DerInputStream(this.encoding, start, this.encoding.length);
        }

        /**
         Build a tag byte from its class, form and number.
         @param tagClass The tag class bits, such as (byte) 0x80 for context-specific.
         @param constructed True for a constructed element.
         @param number The tag number.
         @return The tag byte.
         */
        public static byte createTag(byte tagClass, boolean constructed, byte number)
        {
                // number must fit in the low five bits. For example, context-specific, constructed
                // and 0 give 0xA0.
                return (byte)(tagClass | (constructed ? 0x20 : 0) | number);
        }

        /**
         Get the tag of this element.
         @return The tag byte.
         */
        public byte getTag()
        {
                return tag;
        }

        /**
         Get the stream over the contents; the same stream on every call.
         @return The contents stream.
         */
        public DerInputStream getData()
        {
                return data;
        }

        /**
         Get the whole encoding of this element.
         @return The encoding.
         */
        public byte[] toByteArray()
        {
                // A copy is returned, so callers can't change the stored encoding.
                return encoding.clone();
        }

        /**
         Returns true iff the other object is an element with the same tag
         and contents, however far either has been read.
         @param obj The object to compare with.
         @return True if the two elements are equal.
         */
        public boolean equals(Object obj)
        {
                if (!(obj instanceof DerValue))
                {
                        return false;
                }
                DerValue other = (DerValue)obj;
                // Comparison starts at the contents, so how far either stream has been read does
                // not matter.
                return (tag == other.tag) && Arrays.equals(encoding, start, encoding.length,
                        other.encoding, other.start, other.encoding.length);
        }

        /**
         Calculate a hash code from the tag and contents.
         @return A hash code.
         */
        public int hashCode()
        {
                // This matches equals, which the LinkedHashSet in PKCSAttributes.addAttributes
                // relies on to drop duplicates.
                return 31*tag+Arrays.hashCode(Arrays.copyOfRange(encoding, start, encoding.length));
        }

        private final byte tag;

        private final byte[] encoding;

        private final int start;

        private final DerInputStream data;

}
