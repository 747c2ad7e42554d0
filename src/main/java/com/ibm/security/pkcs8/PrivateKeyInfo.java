package com.ibm.security.pkcs8;

import com.ibm.misc.Debug;
import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSDerObject;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;
import com.ibm.security.x509.AlgorithmId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

/**
 A reference PrivateKeyInfo implementation that provides a
 BER-decoding capacity. Simple asymmetric keys can be listed
 in the "keybits" field, with optional attributes (see PKCS&nbsp;9)
 in the "attributes" field.
 */

public class PrivateKeyInfo extends PKCSDerObject implements PrivateKey
{

        /**
         Default constructor for PrivateKeyInfo.
         */
        public PrivateKeyInfo()
        {
                // All fields stay null until decode or a subclass sets them. getEncoded and
                // toString need algid and key.
                super();
                if (debug != null)
                {
                        debug.entry(16384L, className,
                                "PrivateKeyInfo");
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }

        /**
         Constructor method given an AlgorithmId and a key with attribs.
         @param algid An algorithm identifier for the private key.
         @param newkey The raw key bits.
         @param newattribs The PKCS attributes for this key.
         @exception java.io.IOException error constructing PrivateKeyInfo.
         */
        public PrivateKeyInfo(AlgorithmId algid, byte[] newkey,
                PKCSAttributes newattribs)
                throws IOException
        {
                if (debug != null)
                {
                        Object[] args =
                        {algid,newkey,newattribs};
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", args);
                }

                // The key array and the attribute set are stored without copying, so later changes
                // by the caller show through. Nothing is checked here; a bad algid or key only
                // fails on encoding.
                this.algid = algid;
                key = newkey;
                attributes = newattribs;
                if (debug != null)
                {
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }

        /**
         Constructor method given an AlgorithmId and a key with attribs.
         @param algid An algorithm identifier for the private key.
         @param newkey The raw key bits.
         @param newattribs The PKCS attributes for this key.
         @param providerName Name of the provider to use.
         @exception java.io.IOException error constructing PrivateKeyInfo.
         */
        public PrivateKeyInfo(AlgorithmId algid, byte[] newkey,
                PKCSAttributes newattribs, String providerName)
                throws IOException
        {
                super(providerName);
                if (debug != null)
                {
                        Object[] args =
                        {algid,newkey,newattribs,providerName};
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", args);
                }

                this.algid = algid;
                key = newkey;
                attributes = newattribs;
                if (debug != null)
                {
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }

        /**
         Constructor for PrivateKeyInfo with provider specified.
         @param providerName Name of the provider.
         */
        public PrivateKeyInfo(String providerName)
        {
                super(providerName);
                if (debug != null)
                {
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", providerName);
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }

        /**
         Constructor for a PrivateKeyInfo; the arguments are passed on
         to the superclass.
         @exception java.io.IOException error constructing PrivateKeyInfo.
         */
        public PrivateKeyInfo(String fileName, boolean base64)
                throws IOException
        {
                super(fileName, base64);
                if (debug != null)
                {
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", fileName, base64);
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }



        /**
         Constructor for a PrivateKeyInfo; the arguments are passed on
         to the superclass.
         @exception IOException error constructing PrivateKeyInfo.
         */
        public PrivateKeyInfo(String fileName, boolean base64,
                String providerName)
                throws IOException
        {
                super(fileName, base64, providerName);
                if (debug != null)
                {
                        Object[] args =
                        {fileName,base64,providerName};
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", args);
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }



        /**
         Constructor for PrivateKeyInfo with encoding data.
         @param encodedKey An encoded PrivateKeyInfo.
         @exception java.io.IOException error constructing PrivateKeyInfo.
         */
        public PrivateKeyInfo(byte[] encodedKey)
                throws IOException
        {
                super(encodedKey);
                if (debug != null)
                {
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", encodedKey);
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }


        /**
         Constructor for PrivateKeyInfo.
         @param encodedKey An encoded PrivateKeyInfo.
         @param providerName Name of the provider that implements this key.
         @exception java.io.IOException error constructing PrivateKeyInfo.
         */
        public PrivateKeyInfo(byte[] encodedKey, String providerName)
                throws IOException
        {
                super(encodedKey, providerName);
                if (debug != null)
                {
                        debug.entry(16384L, className,
                                "PrivateKeyInfo", encodedKey, providerName);
                        debug.exit(16384L, className,
                                "PrivateKeyInfo");
                }
        }

        /**
         Add a new attribute to the PKCS attribute set for this object.
         If an equivalent attribute already exists, the two attributes
         will be merged together.
         <p>
         <b>Note: this method does not change the original object.
         It will return a <em>new</em> PrivateKeyInfo instance with merged
         attributes in it.</b>
         @param attr The PKCSAttribute to be added to the object.
         @return A new PrivateKeyInfo object with the passed attribute added to it.
         */
        public PrivateKeyInfo addAttribute(PKCSAttribute attr)
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "addAttribute",
                                attr);
                }

                // Changes go to the copy only, and this object's attributes stay as they were.
                PrivateKeyInfo c =
                        (PrivateKeyInfo)this.clone();

                // Even a null attribute returns a new copy, never this object.
                if (attr == null)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className,
                                        "addAttribute_1", c);
                        }
                        return c;
                }

                PKCSAttribute[] tmp =
                {attr};
                if (c.attributes == null)
                {
                        // With no set yet, a one-element set is created using this object's
                        // provider.
                        c.attributes = new PKCSAttributes(tmp, provider);
                }
                else
                {
                        c.attributes = c.attributes.addAttributes(
                                new PKCSAttributes(tmp, provider));
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "addAttribute_2",
                                c);
                }
                return c;
        }

        /**
         Add a new attribute set to the one already in the PrivateKeyInfo.
         If an equivalent attribute already exists, the two attribute sets
         will be merged together.
         <p>
         <b>Note: this method does not change the original object.
         It will return a <em>new</em> PrivateKeyInfo instance with merged
         attributes in it.</b>
         @param attrs The PKCS attribute set to add to the object.
         */
        public PrivateKeyInfo addAttributes(PKCSAttributes attrs)
        {
                if (debug != null)
                {
                        debug.entry(16384L, className,
                                "addAttributes", attrs);
                }

                PrivateKeyInfo c =
                        (PrivateKeyInfo)this.clone();

                // A null or empty set returns an unchanged copy.
                if ((attrs == null) || (attrs.size() == 0))
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className,
                                        "addAttributes_1", c);
                        }
                        return c;
                }

                if (c.attributes == null)
                {
                        // The given set is stored as it is, so the returned object and the caller
                        // hold the same PKCSAttributes instance.
                        c.attributes = attrs;
                }
                else
                {
                        c.attributes = c.attributes.addAttributes(attrs);
                }
                if (debug != null)
                {
                        debug.exit(16384L, className,
                                "addAttributes_2", c);
                }
                return c;
        }

        /**
         Build a PrivateKeyInfo from an algorithm, a key, and some
         attributes.  Try to generate the correct type of key object.
         @param algid An AlgorithmId that identifies this key type.
         @param key The raw key bits to generate the object with.
         @param attribs PKCS attributes to include with the key.
         @return A PrivateKeyInfo object or specific subclass instance if specified.
         @exception IOException error constructing PrivateKeyInfo.
         @exception java.security.InvalidKeyException error constructing PrivateKeyInfo.
         */
        static PrivateKey buildPrivateKeyInfo(AlgorithmId algid,
                byte[] key, PKCSAttributes attribs)
                throws IOException, InvalidKeyException
        {
                if (debug != null)
                {
                        Object[] args =
                        {algid,key,attribs};
                        debug.entry(49152L, className,
                                "buildPrivateKeyInfo",
                                args);
                        debug.exit(49152L, className,
                                "buildPrivateKeyInfo");
                }
                return buildPrivateKeyInfo(algid, key, attribs, null);
        }

        /**
         Build a PrivateKeyInfo from an algorithm, a key, and some attributes.
         @param algid An AlgorithmId that identifies this key type.
         @param key The raw key bits to generate the object with.
         @param attribs PKCS&nbsp;9 attributes to include with the key.
         @param providerName The provider name.
         @return A PrivateKeyInfo object or specific subclass instance if specified.
         @exception IOException error constructing PrivateKeyInfo.
         @exception java.security.InvalidKeyException error constructing PrivateKeyInfo.
         */
        static PrivateKey buildPrivateKeyInfo(AlgorithmId algid,
                byte[] key, PKCSAttributes attribs, String providerName)
                throws IOException, InvalidKeyException
        {
                if (debug != null)
                {
                        Object[] args =
                        {algid,key,attribs,providerName};
                        debug.entry(49152L, className,
                                "buildPrivateKeyInfo",
                                args);
                }

                // first, try to build an object with a KeyFactory
                DerOutputStream bytes = new DerOutputStream();
                // The KeyFactory takes a complete PKCS#8 PrivateKeyInfo encoding, not raw key
                // bits. So the algorithm, the key and the attributes are first wrapped into that
                // structure by a throwaway instance.
                encode(bytes, algid, key, attribs, providerName);
                byte[] keyarray = bytes.toByteArray();
                PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(keyarray);

                KeyFactory kf;
                try
                {
                        // A null provider name selects the overload that searches all installed
                        // providers.
                        if (providerName != null)
                        {
                                kf = KeyFactory.getInstance(algid.getName(),
                                        providerName);
                        }
                        else
                        {
                                kf =
                                        KeyFactory.getInstance(algid.getName());
                        }
                        // On success the result is whatever class the chosen provider returns, not
                        // a PrivateKeyInfo. Callers must not assume the subclass.
                        PrivateKey privateKey =
                                kf.generatePrivate(ks);
                        if (debug != null)
                        {
                                debug.exit(49152L, className,
                                        "buildPrivateKeyInfo_1",
                                        privateKey);
                        }
                        return privateKey;
                }
                catch (NoSuchAlgorithmException nsae)
                {
                        if (debug != null)
                        {
                                debug.exception(49152L,
                                        className,
                                        "buildPrivateKeyInfo", nsae);
                        }
                } // fall back to a plain PrivateKeyInfo below
                catch (NoSuchProviderException nspe)
                {
                        if (debug != null)
                        {
                                debug.exception(49152L,
                                        className,
                                        "buildPrivateKeyInfo", nspe);
                        }
                        // Unlike an unknown algorithm or a rejected key spec, a named provider
                        // that is absent is reported to the caller. It does not fall back to a
                        // plain PrivateKeyInfo.
                        throw new IOException("Provider "+providerName+
                                " not found");
                }
                catch (InvalidKeySpecException ikse)
                {
                        if (debug != null)
                        {
                                debug.exception(49152L,
                                        className,
                                        "buildPrivateKeyInfo",
                                        ikse);
                        }
                } // fall back to a plain PrivateKeyInfo below

                // construct our own PrivateKeyInfo object.
                PrivateKey pi = new PrivateKeyInfo(algid, key, attribs, providerName);
                if (debug != null)
                {
                        debug.exit(49152L, className,
                                "buildPrivateKeyInfo", pi);
                }
                return pi;
        }

        /**
         Make a copy of this PrivateKeyInfo.
         @return Copied PrivateKeyInfo.
         */
        public Object clone()
        {
                // The copy is made by encoding and decoding again with the same provider, so it
                // shares no key array or attribute set with this object. Any failure on the way
                // gives null.
                try
                {
                        if (debug != null)
                        {
                                debug.entry(16384L, className, "clone");
                        }
                        DerOutputStream bytes = new DerOutputStream();
                        encode(bytes);

                        PrivateKeyInfo myclone =
                                new PrivateKeyInfo(bytes.toByteArray(), provider);

                        if (debug != null)
                        {
                                debug.exit(16384L, className, "clone_1",
                                        myclone);
                        }
                        return myclone;
                }
                catch (Exception e)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "clone_2",
                                        (PrivateKeyInfo)null);
                        }
                        return null;
                }
        }

        /**
         Decode a PrivateKeyInfo from a DerValue.
         @param derVal A DerValue to decode.
         @exception java.io.IOException error decoding PrivateKeyInfo.
         */
        protected void decode(DerValue derVal)
                throws IOException
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "decode", derVal);
                }

                // 48 is the SEQUENCE tag
                if (derVal.getTag() != 48)
                {
                        if (debug != null)
                        {
                                debug.text(16384L, className, "decode",
                                        "PrivateKeyInfo parsing error.");
                        }
                        throw new IOException("PrivateKeyInfo parsing error.");
                }
                // The reads from getData() below must stay in field order: version INTEGER,
                // AlgorithmIdentifier, key OCTET STRING, then optional attributes. Only version 0
                // is accepted.
                BigInteger parsedVersion = derVal.getData().getInteger();
                // verify version.
                if (!parsedVersion.equals(version))
                {
                        if (debug != null)
                        {
                                debug.text(16384L, className, "decode",
                                        "Version mismatch: (supported: "+version+
                                        ", parsed: "+parsedVersion);
                        }
                        throw new IOException("Version mismatch: (supported: "+version+
                                ", parsed: "+parsedVersion);
                }
                algid = AlgorithmId.parse(derVal.getData().getDerValue());
                key = derVal.getData().getOctetString();
                // This must run after algid and key are assigned, because the default
                // implementation re-encodes them. A field that cannot be encoded makes decode fail
                // here with an IOException.
                parseKeyBits();

                // Any bytes left after the key are taken to be the attribute set. When nothing is
                // left, attributes is reset to null, clearing a value from an earlier decode.
                if (derVal.getData().available() != 0)
                {
                        // get the attributes
                        attributes = new PKCSAttributes(derVal.getData(), provider);
                }
                else
                {
                        attributes = null;
                }

                if (debug != null)
                {
                        debug.exit(16384L, className, "decode");
                }
        }

        /**
         Encode a PrivateKeyInfo.
         */
        static void encode(DerOutputStream out, AlgorithmId algid,
                byte[] key,
                PKCSAttributes attribs)
                throws IOException
        {
                if (debug != null)
                {
                        Object[] args =
                        {out,algid,key,attribs};
                        debug.entry(49152L, className, "encode",
                                args);
                }
                // A temporary instance without a provider name is created only to reuse the
                // instance encoder. It holds a copy of the key, so its finalize zeros no array
                // that the caller or a returned key still uses.
                new PrivateKeyInfo(algid, key.clone(), attribs).encode(out);
                if (debug != null)
                {
                        debug.exit(49152L, className, "encode");
                }
        }

        /**
         Encode a PrivateKeyInfo with a provider name.
         */
        static void encode(DerOutputStream out, AlgorithmId algid,
                byte[] key,
                PKCSAttributes attribs,
                String providerName)
                throws IOException
        {
                if (debug != null)
                {
                        Object[] args =
                        {out,algid,key,attribs,providerName};
                        debug.entry(49152L, className, "encode",
                                args);
                }
                // This is the same as the overload above, but the temporary instance carries the
                // provider name.
                new PrivateKeyInfo(algid, key.clone(), attribs, providerName).encode(
                        out);
                if (debug != null)
                {
                        debug.exit(49152L, className, "encode");
                }
        }

        /**
         Write the PrivateKeyInfo value to an OutputStream.
         @param out The OutputStream.
         @exception java.io.IOException error encoding PrivateKeyInfo.
         */
        public void encode(OutputStream out)
                throws IOException
        {
                // The fields are gathered in dop. tmp then wraps them in the outer SEQUENCE (tag
                // 48, 0x30), so the length prefix is known before anything is written.
                DerOutputStream dop = new DerOutputStream();
                DerOutputStream tmp = new DerOutputStream();

                if (debug != null)
                {
                        debug.entry(16384L, className, "encode", out);
                }

                dop.putInteger(version);
                algid.encode(dop);

                dop.putOctetString(key);

                // add in the attributes, if specified
                if ((attributes != null) &&
                        (attributes.size() > 0))
                {
                        // first, encode the attributes in their own DOS
                        DerOutputStream attrDOS = new DerOutputStream();
                        // Attributes are written only when the set is non-null and non-empty, so
                        // an empty set and no set give identical encodings. The [0] tag is built
                        // from class 0x80 (the byte -128), the constructed bit 0x20 and number
                        // TAG_ATTRS 0, giving the tag byte 0xA0.
                        attributes.encode(attrDOS);

                        // now write the attributes with an implicit context-specific [0] tag
                        dop.writeImplicit(DerValue.createTag(
                                (byte) -128, true,
                                TAG_ATTRS), attrDOS);
                }

                // create the enclosing sequence and write out
                tmp.write((byte) 48, dop);
                // Nothing reaches out until the whole structure has been built, so a failure while
                // encoding leaves the stream untouched.
                out.write(tmp.toByteArray());
                if (debug != null)
                {
                        debug.exit(16384L, className, "encode");
                }
        }

        /**
         * Two instances are equal exactly when their full DER encodings match: version, algorithm,
         * key bits and attributes. If either side fails to encode, the result is false.
         */
        private boolean equals(PrivateKeyInfo keyinfo)
        {
                DerValue dv1;
                DerValue dv2;

                if (debug != null)
                {
                        debug.entry(8192L, className, "equals",
                                keyinfo);
                }
                if (keyinfo == this)
                {
                        if (debug != null)
                        {
                                debug.exit(8192L, className, "equals_1",
                                        true);
                        }
                        return true;
                }
                try
                {
                        ByteArrayOutputStream bytes1 = new DerOutputStream();
                        ByteArrayOutputStream bytes2 = new DerOutputStream();
                        encode(bytes1);
                        dv1 = new DerValue(bytes1.toByteArray());

                        keyinfo.encode(bytes2);
                        dv2 = new DerValue(bytes2.toByteArray());
                }
                catch (Exception e)
                {
                        if (debug != null)
                        {
                                debug.exception(8192L, className,
                                        "equals", e);
                                debug.exit(8192L, className, "equals_2",
                                        true);
                        }
                        return false;
                }

                if (!dv1.equals(dv2))
                {
                        if (debug != null)
                        {
                                debug.exit(8192L, className, "equals_3",
                                        false);
                        }
                        return false;
                }
                if (debug != null)
                {
                        debug.exit(8192L, className, "equals_4",
                                true);
                }
                return true;
        }

        /**
         Returns true iff the two PrivateKeyInfos are identically encoded.
         @param obj The object to compare with.
         @return True if the two objects are equal.
         */
        public boolean equals(Object obj)
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "equals", obj);
                }

                // Only PrivateKeyInfo instances, including subclasses, can be equal. Another
                // PrivateKey class with the same encoding compares false.
                if (obj instanceof PrivateKeyInfo)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "equals_1",
                                        equals((PrivateKeyInfo)obj));
                        }
                        return equals((PrivateKeyInfo)obj);
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "equals", false);
                }
                return false;
        }

        /**
         Insures the key bits are freed.
         */
        protected void finalize()
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "finalize");
                }
                // The key bytes are overwritten with zeros before the reference is dropped, so the
                // array no longer holds the key material.
                if (key != null)
                {
                        Arrays.fill(key, (byte)0x00);
                        key = null;
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "finalize");
                }
        }

        /**
         Get the algorithm name.
         @return The algorithm name.
         */
        public String getAlgorithm()
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "getAlgorithm");
                        debug.exit(16384L, className, "getAlgorithm",
                                algid.getName());
                }

                return algid.getName();
        }

        /**
         Get the algorithm identifier.
         @return The algorithm id.
         */
        public AlgorithmId getAlgorithmId()
        {
                try
                {
                        if (debug != null)
                        {
                                debug.entry(16384L, className, "getAlgorithmId");
                                debug.exit(16384L, className, "getAlgorithmId",
                                        new AlgorithmId(algid.getOID(),algid.getParameters(),provider));
                        }

                        // The returned identifier is a new object tied to this object's provider.
                        // If the parameters cannot be read, the identifier is rebuilt from the OID
                        // alone and has no parameters.
                        return new AlgorithmId(algid.getOID(),algid.getParameters(),provider);
                }
                catch (IOException ioe)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "getAlgorithmId",
                                        new AlgorithmId(algid.getOID(),provider));
                        }
                        return new AlgorithmId(algid.getOID(),provider);
                }
        }

        /**
         Get a PKCSAttribute value from the PKCS attribute set, given an
         object identifier.  Return null if it is not found.
         @param attrId The PKCS attribute identifier to look for.
         @return The requested PKCSAttribute.
         */
        public PKCSAttribute getAttribute(ObjectIdentifier attrId)
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "getAttribute",
                                attrId);
                }

                // A null identifier or a missing set gives null without consulting the set.
                if ((attrId == null) || (attributes == null))
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "getAttribute_1",
                                        (PKCSAttribute)null);
                        }
                        return null;
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "getAttribute_2",
                                attributes.getAttribute(attrId));
                }
                return attributes.getAttribute(attrId);
        }

        /**
         Get the attributes associated with this PKCS so we can add more later
         or look one up.
         @return The PKCS attributes.
         */
        public PKCSAttributes getAttributes()
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "getAttributes");
                        debug.exit(16384L, className, "getAttributes",
                                attributes);
                }

                return attributes;
        }

        /**
         Returns ASN.1 BER Encoding.
         @return ASN.1 BER Encoding, or null if encoding fails.
         */
        public synchronized byte[] getEncoded()
        {
                byte[] ret = null;

                if (debug != null)
                {
                        debug.entry(16384L, className, "getEncoded");
                }
                try
                {
                        // Encoding failures are only traced, and the caller receives null instead
                        // of an exception.
                        ret = this.encode();
                }
                catch (IOException e)
                {
                        if (debug != null)
                        {
                                debug.exception(16384L, className, "getEncoded",
                                        e);
                        }
                }

                if (debug != null)
                {
                        debug.exit(16384L, className, "getEncoded", ret);
                }
                return ret;
        }

        /**
         Get the encoding format.
         @return The encoding format.
         */
        public String getFormat()
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "getFormat");
                        debug.exit(16384L, className, "getFormat", "PKCS#8");
                }
                return "PKCS#8";
        }

        /**
         Get the "unparsed" bits from this object, as a byte array.
         @return The unparsed bits.
         */
        public byte[] getKeyBytes()
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "getKeyBytes");
                }
                // The key is null when nothing has been set or decoded, or after finalize.
                if (key == null)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "getKeyBytes_1",
                                        (byte[])null);
                        }
                        return null;
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "getKeyBytes_2",
                                key.clone());
                }
                // A copy is returned, so callers cannot alter or zero the internal key array.
                return key.clone();
        }

        /**
         Checks if a particular PKCSAttribute is available, given its
         ObjectIdentifier.
         @param attrId Desired attribute OID.
         @return True if the attribute exists.
         */
        public boolean hasAttribute(ObjectIdentifier attrId)
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "hasAttribute",
                                attrId);
                }

                if (attributes == null)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "hasAttribute_1",
                                        false);
                        }
                        return false;
                }
                // This delegates to getAttribute, so a null identifier also gives false.
                if (getAttribute(attrId) == null)
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "hasAttribute_2",
                                        false);
                        }
                        return false;
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "hasAttribute_3",
                                true);
                }
                return true;
        }

        /**
         Checks if attributes are attached to this object.
         @return True if attributes are attached.
         */
        public boolean hasAttributes()
        {
                if (debug != null)
                {
                        debug.entry(16384L, className, "hasAttributes");
                }

                // An empty set counts as no attributes, matching encode, which writes nothing for
                // it.
                if ((attributes == null) || (attributes.size() <= 0))
                {
                        if (debug != null)
                        {
                                debug.exit(16384L, className, "hasAttributes",
                                        false);
                        }
                        return false;
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "hasAttributes",
                                true);
                }
                return true;
        }

        /**
         Calculate a hash code for this object from its encoding.
         @return A hash code.
         */
        public int hashCode()
        {
                // The hash comes from the DER encoding, so instances that equals() treats as equal
                // get the same value. The first byte, always the SEQUENCE tag 48 from
                // encode(OutputStream), is skipped. Bytes are signed and the sum wraps on
                // overflow. For example, bytes {0x30, 0x03, 0x02, 0x01} give 3*1 + 2*2 + 1*3 = 10.
                int retval = 0;

                if (debug != null)
                {
                        debug.entry(16384L, className, "hashCode");
                }
                byte[] b1 = getEncoded();

                for (int i = 1; i < b1.length; i++)
                {
                        retval += b1[i]*i;
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "hashCode", retval);
                }
                return retval;
        }

        /**
         Parse a PrivateKeyInfo from a DerValue.
         @param derVal A DerValue to decode.
         @return A decoded private key object,
         may be of subclasses.
         @exception java.io.IOException error parsing private key.
         */
        public static PrivateKey parseKey(DerValue derVal)
                throws IOException
        {
                if (debug != null)
                {
                        debug.entry(49152L, className, "parseKey",
                                derVal);
                        debug.exit(49152L, className, "parseKey");
                }
                // A null provider name means any installed provider may parse the algorithm and
                // build the key.
                return parseKey(derVal, null);
        }

        /**
         Parse a PrivateKeyInfo from a DerValue.
         @param derVal A DerValue to decode.
         @param providerName Name of provider used to decode.
         @return A decoded private key object,
         may be of subclasses.
         @exception java.io.IOException error parsing private key.
         */
        public static PrivateKey parseKey(DerValue derVal, String providerName)
                throws IOException
        {
                if (debug != null)
                {
                        debug.entry(49152L, className, "parseKey",
                                derVal, providerName);
                }

                // 48 is the SEQUENCE tag
                if (derVal.getTag() != 48)
                {
                        throw new IOException("corrupt private key");
                }
                // These are the same checks as decode: SEQUENCE tag, version 0, algorithm, key,
                // then the remaining bytes as attributes. Here, though, the result is built
                // through buildPrivateKeyInfo and may be a provider key class.
                BigInteger parsedVersion = derVal.getData().getInteger();

                if (!version.equals(parsedVersion))
                { // verify version
                        if (debug != null)
                        {
                                debug.text(49152L, className,
                                        "parseKey",
                                        "version mismatch: (supported: "+version+
                                                ") parsed: "+parsedVersion);
                        }
                        throw new IOException("version mismatch: (supported: "+version+
                                ") parsed: "+parsedVersion);
                }
                AlgorithmId parsedAlgid =
                        AlgorithmId.parse(derVal.getData().getDerValue(), providerName);
                byte[] parsedKey = derVal.getData().getOctetString();
                // This stays null when no bytes follow the key, which encodes the same as an empty
                // set.
                PKCSAttributes parsedAttribs = null;

                if (derVal.getData().available() != 0)
                {
                        // get the attributes
                        parsedAttribs = new PKCSAttributes(derVal.getData().toByteArray(),
                                providerName);
                }

                PrivateKey privatekey;
                try
                {
                        privatekey =
                                buildPrivateKeyInfo(parsedAlgid, parsedKey, parsedAttribs, providerName);
                }
                catch (InvalidKeyException e)
                {
                        if (debug != null)
                        {
                                debug.exception(49152L, className, "parseKey",
                                        e);
                        }
                        // An InvalidKeyException from building the key is reported with the same
                        // message as a bad outer tag. Callers see only IOException.
                        throw new IOException("corrupt private key");
                }
                if (debug != null)
                {
                        debug.exit(49152L, className, "parseKey",
                                privatekey);
                }
                return privatekey;
        }

        /**
         Parse the key bits in the PrivateKeyInfo.
         Subclasses should override this method.
         @exception java.io.IOException error parsing key bits.
         */
        protected void parseKeyBits()
                throws IOException
        {
                // Subclasses override this to parse algorithm-specific key bits. decode calls it
                // once algid and key are set.
                if (debug != null)
                {
                        debug.entry(16384L, className, "parseKeyBits");
                }
                // by default the key bits are left unparsed; only the encoding is checked
                encode();
                if (debug != null)
                {
                        debug.exit(16384L, className, "parseKeyBits");
                }
        }

        private synchronized void readObject(java.io.ObjectInputStream is)
                throws IOException
        {

                if (debug != null)
                {
                        debug.entry(8192L, className, "readObject",
                                is);
                }
                if (is == null)
                {
                        if (debug != null)
                        {
                                debug.text(8192L, className, "readObject",
                                        "stream not specified.");
                        }
                        // A null stream is an argument error, not an I/O error, so it is not
                        // wrapped like decode failures below.
                        throw new IllegalArgumentException("stream not specified.");
                }
                try
                {
                        // All of the object's custom data is taken as one DER encoding, matching
                        // the single write in writeObject; readAllBytes reads across the stream's
                        // 1024-byte blocks and stops at the data's end. decode then rebuilds algid,
                        // key and attributes from them.
                        decode(is.readAllBytes());
                }
                catch (IOException ioe)
                {
                        if (debug != null)
                        {
                                debug.exception(8192L, className, "readObject",
                                        ioe);
                        }
                        // Any decoding failure is rethrown as an IOException that keeps the
                        // original message after a fixed prefix.
                        throw new IOException("Deserialized key is invalid: "+ioe.getMessage());
                }
                if (debug != null)
                {
                        debug.exit(8192L, className, "readObject");
                }
        }

        public String toString()
        {
                String s;
                HexDumpEncoder enc = new HexDumpEncoder();

                if (debug != null)
                {
                        debug.entry(16384L, className, "toString");
                }

                // The output includes the raw key bytes as a hex dump.
                s = "algorithm = "+algid.toString()+
                        "\r\nunparsed keybits =\r\n"+enc.encodeBuffer(key);
                if (attributes != null)
                {
                        s = s+"\r\nattributes:"+"\r\n"+attributes.toString();
                }
                else
                {
                        s = s+"\r\nno attributes";
                }
                if (debug != null)
                {
                        debug.exit(16384L, className, "toString", s);
                }
                return s;
        }

        private synchronized void writeObject(java.io.ObjectOutputStream os)
                throws IOException
        {
                if (debug != null)
                {
                        debug.entry(8192L, className, "writeObject",
                                os);
                }
                // The serialized form is only the DER encoding, not the individual @serial fields.
                // readObject must decode exactly what is written here.
                os.write(this.getEncoded());
                if (debug != null)
                {
                        debug.exit(8192L, className, "writeObject");
                }
        }

        /***
         @serial
         ***/
        protected AlgorithmId algid;

        /***
         @serial
         ***/
        protected byte[] key;

        /***
         @serial
         ***/
        protected PKCSAttributes attributes;

        /**
         * This is the context-specific tag number for the optional attributes field, written as
         * [0].
         */
        private static final byte TAG_ATTRS = 0;

        /**
         * This is the only version number written by encode and accepted by decode and parseKey.
         */
        public static final BigInteger version = BigInteger.ZERO;

        /**
         * This may be null, and every trace call in this class is guarded by a null check.
         */
        private static Debug debug = Debug.getInstance("ibmpkcs");

        private static String className =
                "com.ibm.security.pkcs8.PrivateKeyInfo";

}
