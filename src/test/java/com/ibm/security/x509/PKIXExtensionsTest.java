package com.ibm.security.x509;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PKIXExtensionsTest
{
        @Test
        public void constantsAreSet()
        {
                assertEquals("2.5.29.15", PKIXExtensions.KeyUsage_Id.toString());
                assertEquals("2.5.29.54", PKIXExtensions.InhibitAnyPolicy_Id.toString());
                assertEquals("2.16.840.1.113730.4.1", PKIXExtensions.NetscapeSGC_Id.toString());
        }
}
