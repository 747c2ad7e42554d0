package com.ibm.security.pkcs8;

import static org.junit.Assert.*;

import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;
import com.ibm.security.x509.AlgorithmId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrivateKeyInfoTest
{
        private static final ObjectIdentifier UNKNOWN = new ObjectIdentifier(new int[] {1, 2, 3, 4});
        private static final ObjectIdentifier ATTR = new ObjectIdentifier(new int[] {1, 2, 3, 5});
        // SEQUENCE { 0, SEQUENCE { 1.2.3.4 }, OCTET STRING 01 02 03 }
        private static final byte[] SMALL = {0x30, 0x0F, 0x02, 0x01, 0x00, 0x30, 0x05, 0x06, 0x03, 0x2A, 0x03, 0x04,
                0x04, 0x03, 0x01, 0x02, 0x03};

        private static byte[] rsa;
        private static byte[] ec;
        private static byte[] ed25519;

        @Rule
        public TemporaryFolder folder = new TemporaryFolder();

        @BeforeClass
        public static void generateKeys() throws Exception
        {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048);
                rsa = gen.generateKeyPair().getPrivate().getEncoded();
                gen = KeyPairGenerator.getInstance("EC");
                gen.initialize(256);
                ec = gen.generateKeyPair().getPrivate().getEncoded();
                ed25519 = KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPrivate().getEncoded();
        }

        private static DerValue value(int... bytes) throws IOException
        {
                byte[] b = new byte[bytes.length];
                for (int i = 0; i < b.length; i++)
                {
                        b[i] = (byte)bytes[i];
                }
                return new DerValue(b);
        }

        private static PKCSAttribute attribute(DerValue... values)
        {
                return new PKCSAttribute(ATTR, values);
        }

        @Test
        public void buildsFromPartsAndEncodesPkcs8() throws Exception
        {
                PrivateKeyInfo info = new PrivateKeyInfo(new AlgorithmId(UNKNOWN, null), new byte[] {1, 2, 3}, null);
                assertArrayEquals(SMALL, info.getEncoded());
                assertEquals("PKCS#8", info.getFormat());
                assertEquals("1.2.3.4", info.getAlgorithm());

                PKCSAttributes attrs = new PKCSAttributes(new PKCSAttribute[] {attribute(value(5, 0))}, null);
                byte[] withAttrs = new PrivateKeyInfo(new AlgorithmId(UNKNOWN, null), new byte[] {1, 2, 3}, attrs)
                        .getEncoded();
                assertEquals(0x1C, withAttrs[1]);
                assertArrayEquals(new byte[] {(byte)0xA0, 0x0B, 0x30, 0x09, 0x06, 0x03, 0x2A, 0x03, 0x05, 0x31, 0x02, 0x05,
                        0x00}, java.util.Arrays.copyOfRange(withAttrs, 17, 30));
        }

        @Test
        public void decodesJavaKeysAndRejectsBadEncodings() throws Exception
        {
                for (byte[] encoded : new byte[][] {rsa, ec, ed25519})
                {
                        assertArrayEquals(encoded, new PrivateKeyInfo(encoded).getEncoded());
                }
                assertEquals("RSA", new PrivateKeyInfo(rsa).getAlgorithm());

                byte[] wrongTag = SMALL.clone();
                wrongTag[0] = 0x31;
                byte[] version1 = SMALL.clone();
                version1[4] = 1;
                byte[] versionNotInteger = SMALL.clone();
                versionNotInteger[2] = 0x04;
                byte[] algidNotSequence = SMALL.clone();
                algidNotSequence[5] = 0x31;
                byte[] cutShort = java.util.Arrays.copyOf(SMALL, SMALL.length-1);
                for (byte[] bad : new byte[][] {wrongTag, version1, versionNotInteger, algidNotSequence, cutShort})
                {
                        try
                        {
                                new PrivateKeyInfo(bad);
                                fail("decoded a bad encoding");
                        }
                        catch (IOException expected)
                        {
                        }
                }
        }

        @Test
        public void loadsDerAndPemFiles() throws Exception
        {
                File der = folder.newFile("key.der");
                Files.write(der.toPath(), ec);
                File pem = folder.newFile("key.pem");
                String text = "-----BEGIN PRIVATE KEY-----\n"+
                        Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(rsa)+
                        "\n-----END PRIVATE KEY-----\n";
                Files.write(pem.toPath(), text.getBytes(StandardCharsets.US_ASCII));

                assertArrayEquals(ec, new PrivateKeyInfo(der.getPath(), false).getEncoded());
                assertArrayEquals(rsa, new PrivateKeyInfo(pem.getPath(), true, null).getEncoded());
        }

        @Test
        public void parseKeyGivesProviderKeysOrPrivateKeyInfo() throws Exception
        {
                assertTrue(PrivateKeyInfo.parseKey(new DerValue(rsa)) instanceof RSAPrivateCrtKey);
                assertTrue(PrivateKeyInfo.parseKey(new DerValue(ec)) instanceof ECPrivateKey);

                PKCSAttributes attrs = new PKCSAttributes(new PKCSAttribute[] {attribute(value(5, 0))}, null);
                byte[] unknown = new PrivateKeyInfo(new AlgorithmId(UNKNOWN, null), new byte[] {1}, attrs).getEncoded();
                PrivateKey parsed = PrivateKeyInfo.parseKey(new DerValue(unknown));
                assertTrue(parsed instanceof PrivateKeyInfo);
                assertTrue(((PrivateKeyInfo)parsed).hasAttribute(ATTR));

                // the throwaway instance that encodes for the KeyFactory must not zero the key when finalized
                byte[] bits = {1};
                PrivateKey built = PrivateKeyInfo.buildPrivateKeyInfo(new AlgorithmId(UNKNOWN, null), bits, null);
                for (int i = 0; i < 5; i++)
                {
                        System.gc();
                        System.runFinalization();
                }
                assertArrayEquals(new byte[] {1}, bits);
                assertArrayEquals(new byte[] {1}, ((PrivateKeyInfo)built).getKeyBytes());

                try
                {
                        PrivateKeyInfo.parseKey(new DerValue(rsa), "NoSuchProvider");
                        fail("parsed with an absent provider");
                }
                catch (IOException expected)
                {
                        assertEquals("Provider NoSuchProvider not found", expected.getMessage());
                }
        }

        @Test
        public void addsAndMergesAttributesWithoutChangingTheOriginal() throws Exception
        {
                PrivateKeyInfo info = new PrivateKeyInfo(ec);
                assertFalse(info.hasAttributes());

                PrivateKeyInfo one = info.addAttribute(attribute(value(5, 0)));
                assertFalse(info.hasAttributes());
                assertTrue(one.hasAttributes());
                assertTrue(one.hasAttribute(ATTR));
                assertFalse(one.hasAttribute(UNKNOWN));

                PKCSAttributes more = new PKCSAttributes(new PKCSAttribute[] {attribute(value(5, 0), value(2, 1, 7)),
                        new PKCSAttribute(UNKNOWN, new DerValue[] {value(5, 0)})}, null);
                PrivateKeyInfo merged = one.addAttributes(more);
                assertEquals(1, one.getAttribute(ATTR).getValues().length);
                assertArrayEquals(new DerValue[] {value(5, 0), value(2, 1, 7)}, merged.getAttribute(ATTR).getValues());
                assertEquals(2, merged.getAttributes().size());

                PrivateKeyInfo decoded = new PrivateKeyInfo(merged.getEncoded());
                assertArrayEquals(merged.getAttribute(ATTR).getValues(), decoded.getAttribute(ATTR).getValues());
                assertTrue(decoded.hasAttribute(UNKNOWN));
        }

        @Test
        public void equalsHashCodeAndClone() throws Exception
        {
                PrivateKeyInfo info = new PrivateKeyInfo(ec);
                PrivateKeyInfo copy = (PrivateKeyInfo)info.clone();
                assertNotSame(info, copy);
                assertEquals(info, copy);
                assertEquals(info.hashCode(), copy.hashCode());
                assertNotEquals(info, new PrivateKeyInfo(rsa));
                assertNotEquals(info, PrivateKeyInfo.parseKey(new DerValue(ec)));
        }

        @Test
        public void describesItselfAndHandsOutCopies() throws Exception
        {
                PrivateKeyInfo info = new PrivateKeyInfo(ec).addAttribute(attribute(value(5, 0)));
                String s = info.toString();
                assertTrue(s, s.startsWith("algorithm = EC\r\nunparsed keybits =\r\n0000: "));
                assertTrue(s, s.contains("attributes:\r\n1.2.3.5: 0500"));

                byte[] bits = info.getKeyBytes();
                bits[0]++;
                assertFalse(java.util.Arrays.equals(bits, info.getKeyBytes()));

                AlgorithmId ecId = info.getAlgorithmId();
                assertEquals("EC", ecId.getName());
                assertEquals("1.2.840.10045.3.1.7",
                        ecId.getParameters().getParameterSpec(ECGenParameterSpec.class).getName());
                assertNull(new PrivateKeyInfo(rsa).getAlgorithmId().getParameters());
        }

        @Test
        public void survivesJavaSerialization() throws Exception
        {
                for (byte[] encoded : new byte[][] {ec, rsa})
                {
                        PrivateKeyInfo info = new PrivateKeyInfo(encoded);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
                        {
                                out.writeObject(info);
                        }
                        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
                        {
                                assertEquals(info, in.readObject());
                        }
                }
        }
}
