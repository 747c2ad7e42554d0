package com.ibm.misc;

/**
 Formats bytes as a hex dump: 16 bytes a line, each line with its
 offset, the bytes in hex and their printable ASCII characters.
 */

public class HexDumpEncoder
{

        /**
         Encode a buffer as a hex dump.
         @param buf The bytes to dump.
         @return The hex dump, one line per 16 bytes.
         */
        public String encodeBuffer(byte[] buf)
        {
                StringBuilder dump = new StringBuilder();

                for (int offset = 0; offset < buf.length; offset += 16)
                {
                        StringBuilder ascii = new StringBuilder();

                        // Offsets have at least four hex digits and grow wider past 0xFFFF.
                        dump.append(String.format("%04X:", offset));
                        for (int i = offset; i < offset+16; i++)
                        {
                                if (i < buf.length)
                                {
                                        int c = buf[i] & 0xFF;
                                        dump.append(String.format(" %02X", c));
                                        // Only printable ASCII, 0x20 to 0x7E, is shown; other
                                        // bytes show as '.'.
                                        ascii.append((c >= 0x20 && c < 0x7F) ? (char)c : '.');
                                }
                                else
                                {
                                        // Padding each missing byte keeps the ASCII column
                                        // aligned. For example, 20 bytes give a full line, then a
                                        // line of 4 bytes and 12 pads.
                                        dump.append("   ");
                                }
                        }
                        dump.append("  ").append(ascii).append("\r\n");
                }
                return dump.toString();
        }

}
