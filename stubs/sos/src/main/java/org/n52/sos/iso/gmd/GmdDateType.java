/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an ISO 19139 gmd:CI_DateTypeCode.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.iso.gmd;

public class GmdDateType {

    private final String codeList;
    private final String codeListValue;
    private final String codeSpace;
    private final String value;

    public GmdDateType(String codeList, String codeListValue, String codeSpace, String value) {
        this.codeList = codeList;
        this.codeListValue = codeListValue;
        this.codeSpace = codeSpace;
        this.value = value;
    }

    public String getCodeListValue() {
        return codeListValue;
    }
}
