package com.ibm.security.x509;

import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * This class holds an AlgorithmIdentifier: SEQUENCE { algorithm OID,
 * parameters ANY OPTIONAL }. The parameters are kept as they were read,
 * so decoding then encoding gives the same bytes.
 */
public class AlgorithmId
{
  //
  // JCA names of the key algorithms that Java's KeyFactory knows, by OID.
  //
  private static final Map<String, String> names = Map.of(
    "1.2.840.113549.1.1.1", "RSA",
    "1.2.840.113549.1.1.10", "RSASSA-PSS",
    "1.2.840.10040.4.1", "DSA",
    "1.2.840.10045.2.1", "EC",
    "1.2.840.113549.1.3.1", "DiffieHellman",
    "1.3.101.110", "X25519",
    "1.3.101.111", "X448",
    "1.3.101.112", "Ed25519",
    "1.3.101.113", "Ed448");

  private final ObjectIdentifier oid;
  private final DerValue params;
  private final String provider;

  /**
   * Constructor for an identifier without parameters.
   * @param oid The algorithm OID.
   * @param providerName The provider used to build parameters, or null for any.
   */
  public AlgorithmId(ObjectIdentifier oid, String providerName)
  {
    this.oid = oid;
    params = null;
    provider = providerName;
  }

  /**
   * Constructor for an identifier with parameters, none when algParams is null.
   * @param oid The algorithm OID.
   * @param algParams The parameters.
   * @param providerName The provider used to build parameters, or null for any.
   * @exception java.io.IOException if the parameters cannot be encoded.
   */
  public AlgorithmId(ObjectIdentifier oid, AlgorithmParameters algParams,
    String providerName) throws IOException
  {
    this.oid = oid;
    params = (algParams == null) ? null : new DerValue(algParams.getEncoded());
    provider = providerName;
  }

  private AlgorithmId(DerValue derVal, String providerName) throws IOException
  {
    // 48 is the SEQUENCE tag
    if (derVal.getTag() != 48) {
      throw new IOException("algorithm identifier is not a SEQUENCE");
    }
    oid = derVal.getData().getOID();
    params = (derVal.getData().available() != 0) ? derVal.getData().getDerValue() : null;
    provider = providerName;
  }

  /**
   * Parse an AlgorithmIdentifier.
   * @param derVal The SEQUENCE to parse.
   * @return The identifier.
   * @exception java.io.IOException if it is not a valid AlgorithmIdentifier.
   */
  public static AlgorithmId parse(DerValue derVal) throws IOException
  {
    return new AlgorithmId(derVal, null);
  }

  /**
   * Parse an AlgorithmIdentifier with a provider for its parameters.
   * @param derVal The SEQUENCE to parse.
   * @param providerName The provider used to build parameters, or null for any.
   * @return The identifier.
   * @exception java.io.IOException if it is not a valid AlgorithmIdentifier.
   */
  public static AlgorithmId parse(DerValue derVal, String providerName)
    throws IOException
  {
    return new AlgorithmId(derVal, providerName);
  }

  /**
   * Write the AlgorithmIdentifier.
   * @param out The stream to write to.
   */
  public void encode(DerOutputStream out)
  {
    DerOutputStream tmp = new DerOutputStream();
    tmp.putOID(oid);
    if (params != null) {
      tmp.putDerValue(params);
    }
    out.write((byte) 48, tmp);
  }

  /**
   * Get the algorithm OID.
   * @return The OID.
   */
  public ObjectIdentifier getOID()
  {
    return oid;
  }

  /**
   * Build the parameters for this algorithm, with the provider when one was named.
   * @return The parameters, or null when there are none or they are NULL.
   * @exception java.io.IOException if the parameters cannot be built.
   */
  public AlgorithmParameters getParameters() throws IOException
  {
    // 5 is the NULL tag
    if ((params == null) || (params.getTag() == 5)) {
      return null;
    }
    try {
      AlgorithmParameters algParams = (provider == null)
        ? AlgorithmParameters.getInstance(getName())
        : AlgorithmParameters.getInstance(getName(), provider);
      algParams.init(params.toByteArray());
      return algParams;
    } catch (GeneralSecurityException e) {
      throw new IOException("cannot build parameters for " + getName() + ": " + e);
    }
  }

  /**
   * Get the JCA name of the algorithm, or the dotted OID when it has none here.
   * @return The algorithm name.
   */
  public String getName()
  {
    return names.getOrDefault(oid.toString(), oid.toString());
  }

  /**
   * Get the algorithm name.
   * @return The algorithm name.
   */
  public String toString()
  {
    return getName();
  }
}
