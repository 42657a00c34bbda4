/*
 * Groups a session string with a TimeConfig, two RiskItem objects and a list of ScanItem. a(fn)
 * reads them under tags 0 to 4, and a(fo) passes them back under the same tags. Only tag 0 is
 * flagged true on read and passed every time; tags 1 to 4 are passed only when non-null.
 */
package app.lock;

import java.util.ArrayList;

public final class ScanReport2 extends fp {

    public String sessionId = "";

    public TimeConfig timeInfo = null;

    public RiskItem riskInfoA = null;

    public RiskItem riskInfoB = null;

    public ArrayList<ScanItem> itemList = null;

    public ScanReport2() {
    }

    static TimeConfig timeTemplate;
    static RiskItem riskTemplateA;
    static RiskItem riskTemplateB;
    static ArrayList<ScanItem> itemTemplateList;

    @Override
    public void a(fn jceinputstream) {
        sessionId = jceinputstream.c(0, true);
        // Each static template is created once, on the first read by any instance, and passed
        // unchanged on every later read. riskTemplateA and riskTemplateB are separate RiskItem
        // objects.
        if (timeTemplate == null) {
            timeTemplate = new TimeConfig();
        }
        timeInfo = (TimeConfig) jceinputstream.b(timeTemplate, 1, false);
        if (riskTemplateA == null) {
            riskTemplateA = new RiskItem();
        }
        riskInfoA = (RiskItem) jceinputstream.b(riskTemplateA, 2, false);
        if (riskTemplateB == null) {
            riskTemplateB = new RiskItem();
        }
        riskInfoB = (RiskItem) jceinputstream.b(riskTemplateB, 3, false);
        // The list template holds a single empty ScanItem and, like the others, is built only on
        // the first read.
        if (itemTemplateList == null) {
            itemTemplateList = new ArrayList<ScanItem>();
            ScanItem tmp0 = new ScanItem();
            itemTemplateList.add(tmp0);
        }
        itemList = (ArrayList<ScanItem>) jceinputstream.b(
                itemTemplateList, 4, false);
    }

    @Override
    public void a(fo jceoutputstream) {
        jceoutputstream.s(sessionId, 0);
        if (null != timeInfo) {
            jceoutputstream.a(timeInfo, 1);
        }
        if (null != riskInfoA) {
            jceoutputstream.a(riskInfoA, 2);
        }
        if (null != riskInfoB) {
            jceoutputstream.a(riskInfoB, 3);
        }
        if (null != itemList) {
            jceoutputstream.a(itemList, 4);
        }
    }
}
