package com.ibm.security.pkcsutil;

import com.ibm.security.util.DerValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

/**
 The base of objects that are read from and written to DER. A subclass
 decodes a DerValue and encodes itself to an OutputStream.
 */

public abstract class PKCSDerObject
{

        /**
         Default constructor; nothing is decoded.
         */
        public PKCSDerObject()
        {
        }

        /**
         Constructor with the provider specified.
         @param providerName Name of the provider.
         */
        public PKCSDerObject(String providerName)
        {
                // Only the provider is set; the object is left undecoded.
                provider = providerName;
        }

        /**
         Constructor that decodes an encoding at once.
         @param encoded The DER encoding.
         @exception java.io.IOException error decoding the object.
         */
        public PKCSDerObject(byte[] encoded)
                throws IOException
        {
                // decode runs before the subclass's field initializers and constructor body. Any
                // field it sets and that also has an initializer would be overwritten afterwards.
                decode(encoded);
        }

        /**
         Constructor that sets the provider, then decodes an encoding.
         @param encoded The DER encoding.
         @param providerName Name of the provider.
         @exception java.io.IOException error decoding the object.
         */
        public PKCSDerObject(byte[] encoded, String providerName)
                throws IOException
        {
                // The provider is set first so that decode can use it.
                provider = providerName;
                decode(encoded);
        }

        /**
         Constructor that decodes the encoding held in a file.
         @param fileName The file holding the encoding.
         @param base64 True if the file is Base64 text, false if binary DER.
         @exception java.io.IOException error reading or decoding the file.
         */
        public PKCSDerObject(String fileName, boolean base64)
                throws IOException
        {
                this(fileName, base64, null);
        }

        /**
         Constructor that sets the provider, then decodes the encoding held in
         a file. In Base64 text, lines that start with "-----", as in PEM, are
         skipped.
         @param fileName The file holding the encoding.
         @param base64 True if the file is Base64 text, false if binary DER.
         @param providerName Name of the provider.
         @exception java.io.IOException error reading or decoding the file.
         */
        public PKCSDerObject(String fileName, boolean base64, String providerName)
                throws IOException
        {
                // The provider is set before any decode, so decode can use it.
                provider = providerName;
                Path path = Paths.get(fileName);

                if (!base64)
                {
                        // DerValue keeps only the first element, so bytes after it are dropped.
                        decode(Files.readAllBytes(path));
                        return;
                }
                StringBuilder text = new StringBuilder();
                // Lines are joined with no separator, so Base64 split across lines reads as one
                // run.
                for (String line : Files.readAllLines(path, StandardCharsets.US_ASCII))
                {
                        // Such lines are skipped wherever they appear, not only as the first and
                        // last line.
                        if (!line.startsWith("-----"))
                        {
                                text.append(line);
                        }
                }
                try
                {
                        // The MIME decoder ignores characters outside the Base64 alphabet, such as
                        // spaces. Bad padding throws IllegalArgumentException.
                        decode(Base64.getMimeDecoder().decode(text.toString()));
                }
                catch (IllegalArgumentException e)
                {
                        // The file name is added so the error says which file failed.
                        throw new IOException("invalid Base64 in "+fileName, e);
                }
        }

        /**
         Decode this object from an encoding.
         @param encoded The DER encoding.
         @exception java.io.IOException error decoding the object.
         */
        public void decode(byte[] encoded)
                throws IOException
        {
                // An empty array throws IOException from DerValue.
                decode(new DerValue(encoded));
        }

        /**
         Decode this object from a DerValue.
         @param derVal The DerValue to decode.
         @exception java.io.IOException error decoding the object.
         */
        protected abstract void decode(DerValue derVal)
                throws IOException;

        /**
         Get the encoding of this object.
         @return The DER encoding.
         @exception java.io.IOException error encoding the object.
         */
        public byte[] encode()
                throws IOException
        {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                encode(out);
                return out.toByteArray();
        }

        /**
         Write the encoding of this object to an OutputStream.
         @param out The OutputStream.
         @exception java.io.IOException error encoding the object.
         */
        public abstract void encode(OutputStream out)
                throws IOException;

        /**
         The name of the provider to use, or null for any.
         */
        protected String provider;

}
