/*
 * Holds a fixed table of object identifiers for certificate and CRL extensions, policy qualifiers
 * and extended key usages. Each identifier is kept as a private array of integer arcs and exposed
 * as a public static ObjectIdentifier. The static initializer builds every public constant from
 * its array once, when the class is first initialized, so callers only read the fields. If any
 * construction throws, the empty catch ends the block, and that field and every field assigned
 * after it stay null.
 */
package com.ibm.security.x509;

import com.ibm.security.util.ObjectIdentifier;

/**
 * This class contains object identifiers for supported PKIX standard
 * certificate and CRL extensions, Netscape certificate extensions,
 * and PKIX extended key usages.
 */
public final class PKIXExtensions
{
  //
  // Set up internal oid data.
  //
  private static final int SubjectDirectoryAttributes_data[] = { 2, 5, 29, 9  };
  /**
   * Arrays in this run share the prefix 2, 5, 29 and differ only in the last arc, for example 14
   * here against 15 for KeyUsage_data, so two entries of this run must not share a last arc.
   */
  private static final int SubjectKey_data[] = { 2, 5, 29, 14 };
  private static final int KeyUsage_data[] = { 2, 5, 29, 15 };
  private static final int PrivateKeyUsage_data[] = { 2, 5, 29, 16 };
  private static final int SubjectAlternativeName_data[] = { 2, 5, 29, 17 };
  private static final int IssuerAlternativeName_data[] = { 2, 5, 29, 18 };
  private static final int BasicConstraints_data[] = { 2, 5, 29, 19 };
  private static final int CRLNumber_data[] = { 2, 5, 29, 20 };
  private static final int ReasonCode_data[] = { 2, 5, 29, 21 };
  private static final int HoldInstructionCode_data[] = { 2, 5, 29, 23 };
  private static final int InvalidityDate_data[] = { 2, 5, 29, 24 };
  private static final int DeltaCRLIndicator_data[] = { 2, 5, 29, 27 };
  private static final int IssuingDistributionPoint_data[] = { 2, 5, 29, 28 };
  private static final int CertificateIssuer_data[] = { 2, 5, 29, 29 };
  private static final int NameConstraints_data[] = { 2, 5, 29, 30 };
  private static final int CRLDistributionPoints_data[] = { 2, 5, 29, 31 };
  private static final int CertificatePolicies_data[] = { 2, 5, 29, 32 };
  private static final int PolicyMappings_data[] = { 2, 5, 29, 33 };
  private static final int AuthorityKey_data[] = { 2, 5, 29, 35 };
  private static final int PolicyConstraints_data[] = { 2, 5, 29, 36 };
  private static final int ExtKeyUsage_data[] = { 2, 5, 29, 37 };
  private static final int InhibitAnyPolicy_data[] = { 2, 5, 29, 54 };

  /**
   * These two share the prefix 1, 3, 6, 1, 5, 5, 7, 2 and end in 1 and 2; the static block turns
   * them into CPSuri_Id and UserNotice_Id.
   */
  private static final int CPSuri_data[] = { 1, 3, 6, 1, 5, 5, 7, 2, 1 };
  private static final int UserNotice_data[] = { 1, 3, 6, 1, 5, 5, 7, 2, 2 };

  /**
   * The extended key usage arrays share the prefix 1, 3, 6, 1, 5, 5, 7, 3, and their last arcs run
   * 1 through 8 in declaration order.
   */
  private static final int ServerAuth_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 1 };
  private static final int ClientAuth_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 2 };
  private static final int CodeSigning_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 3 };
  private static final int EmailProtection_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 4 };
  private static final int IPSecEndSystem_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 5 };
  private static final int IPSecTunnel_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 6 };
  private static final int IPSecUser_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 7 };
  private static final int TimeStamping_data[] = { 1, 3, 6, 1, 5, 5, 7, 3, 8 };

  // OIDs from Microsoft extended key usages.
  private static final int CertificateTrustListSigning_data[] = { 1, 3, 6, 1, 4, 1, 311, 10, 3, 1 };
  /**
   * Ten arcs long, like CertificateTrustListSigning_data, and different from it only in the last
   * arc: 3 here and 4 on the next line, against 1.
   */
  private static final int MicrosoftSGC_data[] = { 1, 3, 6, 1, 4, 1, 311, 10, 3, 3 };
  private static final int MicrosoftEncryptedFileSystem_data[] = { 1, 3, 6, 1, 4, 1, 311, 10, 3, 4 };

  // OIDs from Netscape SGC extensions
  private static final int NetscapeSGC_data[] = { 2, 16, 840, 1, 113730, 4, 1 };
  /**
   * The name repeats the array's own arcs; the static block turns it into
   * OID_2_16_840_1_113733_1_8_1_Id.
   */
  private static final int OID_2_16_840_1_113733_1_8_1_data[] = { 2, 16, 840, 1, 113733, 1, 8, 1 };

  //
  // OID constants
  //
  public static ObjectIdentifier AuthorityKey_Id = null;
  /**
   * These constants start null and are each assigned once by the static block. Their null
   * initializers come before that block in the source, so they run first and do not overwrite its
   * results.
   */
  public static ObjectIdentifier SubjectKey_Id = null;
  public static ObjectIdentifier KeyUsage_Id = null;
  public static ObjectIdentifier PrivateKeyUsage_Id = null;
  public static ObjectIdentifier CertificatePolicies_Id = null;
  public static ObjectIdentifier PolicyMappings_Id = null;
  public static ObjectIdentifier SubjectAlternativeName_Id = null;
  public static ObjectIdentifier IssuerAlternativeName_Id = null;
  public static ObjectIdentifier ExtendedKeyUsage_Id = null;
  public static ObjectIdentifier SubjectDirectoryAttributes_Id = null;
  public static ObjectIdentifier BasicConstraints_Id = null;
  public static ObjectIdentifier NameConstraints_Id = null;
  public static ObjectIdentifier PolicyConstraints_Id = null;
  public static ObjectIdentifier CRLDistributionPoints_Id = null;
  public static ObjectIdentifier CRLNumber_Id = null;
  public static ObjectIdentifier IssuingDistributionPoint_Id = null;
  public static ObjectIdentifier CertificateIssuer_Id = null;
  public static ObjectIdentifier DeltaCRLIndicator_Id = null;
  public static ObjectIdentifier ReasonCode_Id = null;
  public static ObjectIdentifier HoldInstructionCode_Id = null;
  public static ObjectIdentifier InvalidityDate_Id = null;
  /**
   * ExtKeyUsage_Id and ExtendedKeyUsage_Id are both built from ExtKeyUsage_data, so either name
   * yields the same arcs.
   */
  public static ObjectIdentifier ExtKeyUsage_Id = null;

  public static ObjectIdentifier CPSuri_Id = null;
  public static ObjectIdentifier UserNotice_Id = null;

  public static ObjectIdentifier ServerAuth_Id = null;
  public static ObjectIdentifier ClientAuth_Id = null;
  public static ObjectIdentifier CodeSigning_Id = null;
  public static ObjectIdentifier EmailProtection_Id = null;
  public static ObjectIdentifier IPSecEndSystem_Id = null;
  public static ObjectIdentifier IPSecTunnel_Id = null;
  public static ObjectIdentifier IPSecUser_Id = null;
  public static ObjectIdentifier TimeStamping_Id = null;

  // define OID constants for Microsoft extended key usages
  public static ObjectIdentifier CertificateTrustListSigning_Id = null;
  public static ObjectIdentifier MicrosoftSGC_Id = null;
  public static ObjectIdentifier MicrosoftEncryptedFileSystem_Id = null;

  // define OID constant for Netscape SGC
  public static ObjectIdentifier NetscapeSGC_Id = null;
  public static ObjectIdentifier OID_2_16_840_1_113733_1_8_1_Id = null;

  public static ObjectIdentifier InhibitAnyPolicy_Id = null;

  //
  // Initialize static members.
  //
  static
  {
    // All assignments share one try and run in this order, not in declaration order. An exception
    // from any constructor skips every later assignment, so reordering these lines changes which
    // fields stay null on failure.
    try {
      AuthorityKey_Id =
        new ObjectIdentifier(AuthorityKey_data);
      SubjectKey_Id =
        new ObjectIdentifier(SubjectKey_data);
      KeyUsage_Id =
        new ObjectIdentifier(KeyUsage_data);
      PrivateKeyUsage_Id =
        new ObjectIdentifier(PrivateKeyUsage_data);
      CertificatePolicies_Id =
        new ObjectIdentifier(CertificatePolicies_data);
      PolicyMappings_Id =
        new ObjectIdentifier(PolicyMappings_data);
      SubjectAlternativeName_Id =
        new ObjectIdentifier(SubjectAlternativeName_data);
      IssuerAlternativeName_Id =
        new ObjectIdentifier(IssuerAlternativeName_data);
      // No array is named for ExtendedKeyUsage_Id, so it is built from ExtKeyUsage_data.
      ExtendedKeyUsage_Id =
        new ObjectIdentifier(ExtKeyUsage_data);
      SubjectDirectoryAttributes_Id =
        new ObjectIdentifier(SubjectDirectoryAttributes_data);
      BasicConstraints_Id =
        new ObjectIdentifier(BasicConstraints_data);
      NameConstraints_Id =
        new ObjectIdentifier(NameConstraints_data);
      PolicyConstraints_Id =
        new ObjectIdentifier(PolicyConstraints_data);
      CRLDistributionPoints_Id =
        new ObjectIdentifier(CRLDistributionPoints_data);
      CRLNumber_Id =
        new ObjectIdentifier(CRLNumber_data);
      IssuingDistributionPoint_Id =
        new ObjectIdentifier(IssuingDistributionPoint_data);
      CertificateIssuer_Id =
        new ObjectIdentifier(CertificateIssuer_data);
      DeltaCRLIndicator_Id =
        new ObjectIdentifier(DeltaCRLIndicator_data);
      ReasonCode_Id =
        new ObjectIdentifier(ReasonCode_data);
      HoldInstructionCode_Id =
        new ObjectIdentifier(HoldInstructionCode_data);
      InvalidityDate_Id =
        new ObjectIdentifier(InvalidityDate_data);
      // Second object built from ExtKeyUsage_data. It and ExtendedKeyUsage_Id are separate
      // instances with the same arcs, so a reference comparison between the two is false.
      ExtKeyUsage_Id =
        new ObjectIdentifier(ExtKeyUsage_data);
      CPSuri_Id =
        new ObjectIdentifier(CPSuri_data);
      UserNotice_Id =
        new ObjectIdentifier(UserNotice_data);
      // The eight key usage constants are built in the same order as their arrays' last arcs, 1
      // through 8.
      ServerAuth_Id =
        new ObjectIdentifier(ServerAuth_data);
      ClientAuth_Id =
        new ObjectIdentifier(ClientAuth_data);
      CodeSigning_Id =
        new ObjectIdentifier(CodeSigning_data);
      EmailProtection_Id =
        new ObjectIdentifier(EmailProtection_data);
      IPSecEndSystem_Id =
        new ObjectIdentifier(IPSecEndSystem_data);
      IPSecTunnel_Id =
        new ObjectIdentifier(IPSecTunnel_data);
      IPSecUser_Id =
        new ObjectIdentifier(IPSecUser_data);
      TimeStamping_Id =
        new ObjectIdentifier(TimeStamping_data);
      // The three ten-arc constants come next, followed by the two built from NetscapeSGC_data and
      // OID_2_16_840_1_113733_1_8_1_data.
      CertificateTrustListSigning_Id =
        new ObjectIdentifier(CertificateTrustListSigning_data);
      MicrosoftSGC_Id =
        new ObjectIdentifier(MicrosoftSGC_data);
      MicrosoftEncryptedFileSystem_Id =
        new ObjectIdentifier(MicrosoftEncryptedFileSystem_data);
      NetscapeSGC_Id =
        new ObjectIdentifier(NetscapeSGC_data);
      OID_2_16_840_1_113733_1_8_1_Id =
        new ObjectIdentifier(OID_2_16_840_1_113733_1_8_1_data);
      // Assigned last, although its array is declared among the other 2, 5, 29 arrays, so a
      // failure in any earlier assignment leaves it null.
      InhibitAnyPolicy_Id =
        new ObjectIdentifier(InhibitAnyPolicy_data);
    } catch (Exception e) {
    }
  }
}
