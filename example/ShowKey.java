import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;

import java.nio.charset.StandardCharsets;

/**
 Loads a PKCS#8 key file (PEM when the name ends in .pem, else DER),
 adds a PKCS#9 friendlyName when a NAME is given, prints the key, and
 prints the class of the key that parseKey gives for its encoding.
 Usage: java -cp target/classes example/ShowKey.java KEYFILE [NAME]
 */

public class ShowKey
{
        public static void main(String[] args) throws Exception
        {
                // A name ending in .pem is read as Base64 text with its "-----" armor lines
                // skipped; any other name is read as binary DER.
                PrivateKeyInfo info = new PrivateKeyInfo(args[0], args[0].endsWith(".pem"));

                if (args.length > 1)
                {
                        // friendlyName 1.2.840.113549.1.9.20, a BMPString (tag 30)
                        DerOutputStream name = new DerOutputStream();
                        // A BMPString holds UTF-16 big-endian code units, and the UTF_16BE charset
                        // writes no byte order mark.
                        name.write(args[1].getBytes(StandardCharsets.UTF_16BE));
                        DerOutputStream bmp = new DerOutputStream();
                        bmp.write((byte)30, name);
                        ObjectIdentifier friendlyName = new ObjectIdentifier(new int[] {1, 2, 840, 113549, 1, 9, 20});
                        info = info.addAttribute(new PKCSAttribute(friendlyName,
                                new DerValue[] {new DerValue(bmp.toByteArray())}));
                }
                System.out.println(info);
                // The key is parsed again from its encoding, so the class shown comes from the
                // bytes.
                System.out.println("parseKey gives "+
                        PrivateKeyInfo.parseKey(new DerValue(info.getEncoded())).getClass().getName());
        }
}
