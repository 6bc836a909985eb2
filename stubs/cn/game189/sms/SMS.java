// Stand-in for the mobile operator's SMS billing service (cn.game189.sms): no real
// billing, no SMS sent. It always answers UNPAID (smsFail, code 1, returns false)
// unless a test sets paysForTest, in which case it answers paid (smsOK, returns true).
package cn.game189.sms;

import android.app.Activity;

public final class SMS {
    /** Test-only switch; main code must never set it. */
    public static boolean paysForTest;

    private SMS() {
    }

    public static boolean checkFee(String feeName, Activity activity, SMSListener listener,
            String feeCode, String hint, String okHint) {
        if (paysForTest) {
            listener.smsOK(feeName);
            return true;
        }
        listener.smsFail(feeName, 1);
        return false;
    }
}
