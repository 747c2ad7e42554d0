package com.ibm.security.pkcsutil;

import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 One PKCS attribute: SEQUENCE { type OID, values SET OF ANY }.
 */

public class PKCSAttribute
{

        /**
         Constructor given the type and the values.
         @param attrId The attribute type.
         @param values The attribute values.
         */
        public PKCSAttribute(ObjectIdentifier attrId, DerValue[] values)
        {
                this.attrId = attrId;
                // The array is copied but the DerValue elements in it are shared.
                this.values = values.clone();
        }

        /**
         Constructor that reads the DER form.
         */
        PKCSAttribute(DerValue derVal)
                throws IOException
        {
                // 48 is the SEQUENCE tag, 49 the SET tag
                if (derVal.getTag() != 48)
                {
                        throw new IOException("PKCS attribute is not a SEQUENCE");
                }
                // getData returns the same stream each time, so reading the OID advances it. The
                // next call then reads the element after the OID.
                attrId = derVal.getData().getOID();
                DerValue set = derVal.getData().getDerValue();
                if (set.getTag() != 49)
                {
                        throw new IOException("PKCS attribute values are not a SET");
                }
                List<DerValue> list = new ArrayList<DerValue>();
                DerInputStream in = set.getData();
                // An empty SET gives an attribute with no values.
                while (in.available() != 0)
                {
                        list.add(in.getDerValue());
                }
                values = list.toArray(new DerValue[0]);
        }

        /**
         Get the attribute type.
         @return The attribute OID.
         */
        public ObjectIdentifier getAttributeId()
        {
                return attrId;
        }

        /**
         Get the attribute values.
         @return A copy of the values.
         */
        public DerValue[] getValues()
        {
                // The copy is shallow, so the elements are the stored DerValue objects.
                return values.clone();
        }

        /**
         Write the DER form.
         */
        void encode(DerOutputStream out)
        {
                DerOutputStream set = new DerOutputStream();
                for (DerValue value : values)
                {
                        set.putDerValue(value);
                }
                DerOutputStream seq = new DerOutputStream();
                // The type comes before the values, as in SEQUENCE { type, values }.
                seq.putOID(attrId);
                seq.write((byte)49, set);
                // Values are written in the order they are held.
                out.write((byte)48, seq);
        }

        private final ObjectIdentifier attrId;

        private final DerValue[] values;

}
