/*
 * Collects the fields of a syslog-style message (severity, source, destination, text, note, device
 * id and category) and renders the non-null ones as label="value" text. setDefaultParam fills
 * every field with fixed values, taking severity from EventViewParam.SERVERITY_UNKNOWN. Severity
 * is a primitive byte and never appears in the toString output.
 */
package com.telvetor.midas.core.bean.event;

public class SyslogParam {

    /**
     * These labels are the keys that toString writes, so renaming one changes the rendered text.
     */
    public static final String SRCLABEL = "src";
    public static final String DSTLABEL = "dst";
    public static final String MSGLABEL = "msg";
    public static final String NOTELABEL = "note";
    public static final String DEVIDLABEL = "devID";
    public static final String CATLABEL = "cat";

    /**
     * A primitive byte, so it starts at 0 rather than null until it is set or setDefaultParam
     * replaces it.
     */
    private byte severity;
    private String src;
    private String dst;
    private String msg;
    private String note;
    private String devID;
    private String cat;

    public byte getSeverity() {
        return severity;
    }

    public void setSeverity(byte severity) {
        this.severity = severity;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // builds label="value" pairs separated by spaces, skipping unset fields
        if (src != null) {
            // Each pair ends with a space, so non-empty output has a trailing space. Values are
            // not escaped. With only src "a" and msg "hi" set, the result is src="a" msg="hi"
            // followed by a space.
            sb.append(SRCLABEL).append('=').append('"').append(src).append('"').append(' ');
        }
        if (dst != null) {
            sb.append(DSTLABEL).append('=').append('"').append(dst).append('"')
                    .append(' ');
        }
        if (msg != null) {
            sb.append(MSGLABEL).append('=').append('"').append(msg).append('"')
                    .append(' ');
        }
        if (note != null) {
            sb.append(NOTELABEL).append('=').append('"').append(note)
                    .append('"').append(' ');
        }
        if (devID != null) {
            sb.append(DEVIDLABEL).append('=').append('"').append(devID)
                    .append('"').append(' ');
        }
        if (cat != null) {
            sb.append(CATLABEL).append('=').append('"').append(cat).append('"')  
                    .append(' ');
        }
        // If every string field is null, the result is an empty string.
        return sb.toString();
    }

    public void setDefaultParam() {
        // Takes the UNKNOWN code, 1, from EventViewParam.
        this.severity = EventViewParam.SERVERITY_UNKNOWN;
        // Overwrites any values already set. After this call every string field is non-null, so
        // all six labels appear in toString.
        this.src = "127.0.0.1";
        this.dst = "127.0.0.1";
        this.msg = "message";
        this.devID = "00000000";
        this.note = "note";
        this.cat = "system";
    }
}
