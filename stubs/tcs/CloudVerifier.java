/*
 * Stand-in for the SDK's cloud licence verification (the getMainTips call of TMSService's
 * "action_verify"). The licence server can't be had and the project holds no licence: this
 * stand-in always refuses, returning an error code and no result.
 */
package tcs;

import java.util.concurrent.atomic.AtomicReference;

import app.lock.CreateListener;

public class CloudVerifier implements CreateListener {
    /** The error code of a refused verification. */
    public static final int ERR_REFUSED = -1;

    @Override
    public void onCreate() {
    }

    public int getMainTips(AtomicReference<VerifyResult> result) {
        return ERR_REFUSED;
    }
}
