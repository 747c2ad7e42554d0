package com.ibm.security.util;

import java.util.Arrays;

/**
 An ASN.1 object identifier, held as its list of arcs. Its DER form is
 written by DerOutputStream.putOID and read by DerInputStream.getOID.
 */

public class ObjectIdentifier
{

        /**
         Constructor given the arcs in order; {2, 5, 29, 15} is 2.5.29.15.
         @param components The arcs of the identifier.
         */
        public ObjectIdentifier(int[] components)
        {
                // The array is copied, so later changes to the caller's array don't change the
                // identifier.
                this.components = components.clone();
        }

        /**
         Returns true iff the other object is an identifier with the same arcs.
         @param obj The object to compare with.
         @return True if the two identifiers are equal.
         */
        public boolean equals(Object obj)
        {
                // equals and hashCode both use the arcs, so getAttribute lookups find equal
                // identifiers.
                return (obj instanceof ObjectIdentifier) &&
                        Arrays.equals(components, ((ObjectIdentifier)obj).components);
        }

        /**
         Calculate a hash code from the arcs.
         @return A hash code.
         */
        public int hashCode()
        {
                return Arrays.hashCode(components);
        }

        /**
         Get the dotted form, such as "2.5.29.15".
         @return The dotted form.
         */
        public String toString()
        {
                StringBuilder s = new StringBuilder();

                for (int arc : components)
                {
                        // Every arc but the first gets a leading dot; no arcs give "".
                        s.append(s.length() == 0 ? "" : ".").append(arc);
                }
                return s.toString();
        }

        /**
         * Package classes read this directly, not copied; it is never changed after construction.
         */
        final int[] components;

}
