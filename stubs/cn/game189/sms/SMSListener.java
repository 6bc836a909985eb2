// Stand-in for the operator SMS billing SDK's callback interface (cn.game189.sms).
package cn.game189.sms;

public interface SMSListener {
    void smsOK(String feeName);

    void smsFail(String feeName, int errorCode);

    void smsCancel(String feeName, int errorCode);
}
