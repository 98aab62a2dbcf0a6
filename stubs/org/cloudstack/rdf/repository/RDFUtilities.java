// Stand-in for the outside org.cloudstack framework, which no registry serves.
package org.cloudstack.rdf.repository;

import java.util.HexFormat;

public class RDFUtilities {

    public static String hexEncode(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }
}
