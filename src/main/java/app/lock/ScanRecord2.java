/*
 * Holds a record of two ints, a message and a list of SignatureInfo, with empty and full
 * constructors and two overrides that pair each field with the same index, 0 to 3, in one fixed
 * order.
 */
package app.lock;

import java.util.ArrayList;

public final class ScanRecord2
    extends fp {

	public ScanRecord2() {
        code = 0;
        checked = 0;
        message = "";
        items = null;
    }

    public ScanRecord2(int code, int checked, String message, ArrayList<SignatureInfo> items) {
        this.code = code;
        this.checked = checked;
        this.message = message;
        this.items = items;
    }

    @Override
    public void a(fn inputStream) {
        code = inputStream.c(code, 0, true);
        checked = inputStream.c(checked, 1, true);
        message = inputStream.c(2, true);
        // Built once and shared by all instances: a one-element list holding a blank
        // SignatureInfo, handed over with index 3.
        if (itemTemplate == null) {
            itemTemplate = new ArrayList<SignatureInfo>();
            SignatureInfo signatureinfo = new SignatureInfo();
            itemTemplate.add(signatureinfo);
        }
        items = (ArrayList<SignatureInfo>)inputStream.b(itemTemplate, 3, true);
    }

    @Override
    public void a(fo outputStream) {
        outputStream.j(code, 0);
        outputStream.j(checked, 1);
        outputStream.s(message, 2);
        outputStream.a(items, 3);
    }

    public int code;
    public int checked;
    public String message;
    public ArrayList<SignatureInfo> items;
    static ArrayList<SignatureInfo> itemTemplate;
}
