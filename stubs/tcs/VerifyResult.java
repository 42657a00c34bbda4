/*
 * Stand-in for the SDK's verification result, carried in the "data" extra of "action_direct_verify".
 */
package tcs;

import java.io.Serializable;

public class VerifyResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
