package com.ibm.security.pkcsutil;

import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 A SET OF PKCSAttribute, at most one attribute per type.
 */

public class PKCSAttributes
{

        /**
         Constructor given the attributes.
         @param attrs The attributes.
         @param providerName Name of the provider; attributes need none to be read.
         */
        public PKCSAttributes(PKCSAttribute[] attrs, String providerName)
        {
                // The order of attrs is kept, and encode writes in that order.
                attributes.addAll(Arrays.asList(attrs));
        }

        /**
         Constructor that reads one encoded element whose contents are the
         attributes, whatever its tag.
         @param encoded The encoding.
         @param providerName Name of the provider; attributes need none to be read.
         @exception java.io.IOException error decoding the attributes.
         */
        public PKCSAttributes(byte[] encoded, String providerName)
                throws IOException
        {
                // Only the contents are read; the outer tag is not checked.
                this(new DerValue(encoded));
        }

        /**
         Constructor that reads the next element of a stream, whose contents
         are the attributes, whatever its tag.
         @param in The stream.
         @param providerName Name of the provider; attributes need none to be read.
         @exception java.io.IOException error decoding the attributes.
         */
        public PKCSAttributes(DerInputStream in, String providerName)
                throws IOException
        {
                this(in.getDerValue());
        }

        /**
         * Every element inside must be a SEQUENCE, or PKCSAttribute throws IOException.
         */
        private PKCSAttributes(DerValue derVal)
                throws IOException
        {
                DerInputStream in = derVal.getData();
                while (in.available() != 0)
                {
                        attributes.add(new PKCSAttribute(in.getDerValue()));
                }
        }

        /**
         Get the number of attributes.
         @return The number of attributes.
         */
        public int size()
        {
                return attributes.size();
        }

        /**
         Get an attribute given its type.
         @param attrId The attribute type.
         @return The attribute, or null when absent.
         */
        public PKCSAttribute getAttribute(ObjectIdentifier attrId)
        {
                // This is a linear search, and the first attribute of the type is returned.
                for (PKCSAttribute attr : attributes)
                {
                        if (attr.getAttributeId().equals(attrId))
                        {
                                return attr;
                        }
                }
                return null;
        }

        /**
         Merge another set into a copy of this one. An attribute whose type is
         already there is merged into that one, with the values of both, none
         twice. This set is left as it was.
         @param attrs The attributes to add.
         @return A new set with both sets' attributes.
         */
        public PKCSAttributes addAttributes(PKCSAttributes attrs)
        {
                // The new set shares this set's PKCSAttribute objects. Changes go only into
                // merged.attributes, so this set stays as it was.
                PKCSAttributes merged = new PKCSAttributes(new PKCSAttribute[0], null);

                merged.attributes.addAll(attributes);
                for (PKCSAttribute attr : attrs.attributes)
                {
                        // The lookup is in merged, so a type that appears twice in attrs is merged
                        // into one attribute.
                        PKCSAttribute old = merged.getAttribute(attr.getAttributeId());
                        if (old == null)
                        {
                                merged.attributes.add(attr);
                                continue;
                        }
                        // Old values come first, then new ones in their own order. Duplicates are
                        // found with DerValue.equals, which compares tag and contents. For
                        // example, old {A, B} and new {B, C} give {A, B, C}.
                        Set<DerValue> values = new LinkedHashSet<DerValue>(Arrays.asList(old.getValues()));
                        values.addAll(Arrays.asList(attr.getValues()));
                        // PKCSAttribute does not override equals, so indexOf finds this exact
                        // object. The replacement takes its place, which keeps the attribute
                        // order.
                        merged.attributes.set(merged.attributes.indexOf(old),
                                new PKCSAttribute(old.getAttributeId(), values.toArray(new DerValue[0])));
                }
                return merged;
        }

        /**
         Write the attributes as a SET.
         @param out The OutputStream.
         @exception java.io.IOException error writing the attributes.
         */
        public void encode(OutputStream out)
                throws IOException
        {
                // Each attribute is written as a SEQUENCE, in list order, into the SET's contents.
                DerOutputStream contents = new DerOutputStream();
                for (PKCSAttribute attr : attributes)
                {
                        attr.encode(contents);
                }
                DerOutputStream set = new DerOutputStream();
                // 49 is the SET tag
                set.write((byte)49, contents);
                out.write(set.toByteArray());
        }

        /**
         List the attributes, a line each: the type and the values in hex.
         @return The list.
         */
        public String toString()
        {
                StringBuilder s = new StringBuilder();
                for (PKCSAttribute attr : attributes)
                {
                        s.append(attr.getAttributeId()).append(":");
                        for (DerValue value : attr.getValues())
                        {
                                // Each value is shown as its whole encoding, tag and length
                                // included, in lowercase hex with no separators.
                                s.append(" ").append(HexFormat.of().formatHex(value.toByteArray()));
                        }
                        // Lines end in CRLF, and an empty set gives "".
                        s.append("\r\n");
                }
                return s.toString();
        }

        private final List<PKCSAttribute> attributes = new ArrayList<PKCSAttribute>();

}
