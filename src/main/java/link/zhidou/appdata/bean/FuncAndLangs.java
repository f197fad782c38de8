/*
 * Models the response listing available functions and their supported entries: a code, message,
 * error text and two flags, plus a Data block with a list of function names and a map from string
 * keys to lists of strings.
 */
package link.zhidou.appdata.bean;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class FuncAndLangs extends BaseResp {
  // Plain string constants for matching against response content; this class never reads them
  // itself.
  public static final String FUNC_RECORDING = "recordingTranslate";
  public static final String FUNC_TRANSLATE = "dialogueTranslate";
  public static final String KEY_COMMON_SUPPORT_STT_LANG = "voiceDiscern";
  public static final String KEY_COMMON_SUPPORT_TRANS_LANG = "translate";
  public static final String KEY_RECORD_SUPPORT_STT_LANG = "recordingDiscern";
  public static final String LANG_ALL = "all-ALL";
  public static final String LANG_IFLYTEK = "df-DD";

  public static class Data {
    /**
     * Independent of functionList; nothing here checks the two against each other.
     */
    public List<String> actualFunctionList;
    /**
     * Filled from a JSON object and null when absent; get on a key that is not present returns
     * null.
     */
    public Map<String, List<String>> functionList;

    public List<String> getActualFunctionList() {
      return actualFunctionList;
    }

    public Map<String, List<String>> getFunctionList() {
      return functionList;
    }

    public void setActualFunctionList(List<String> actualFunctionList) {
      this.actualFunctionList = actualFunctionList;
    }

    public void setFunctionList(Map<String, List<String>> functionList) {
      this.functionList = functionList;
    }
  }

  // This class has no isValid: code, ok and notOk are returned exactly as received.
  public int code;
  public Data data;

  public String exceptionMsg;
  public String message;
  public boolean notOk;
  public boolean ok;

  public int getCode() {
    return code;
  }

  public Data getData() {
    return data;
  }

  public String getExceptionMsg() {
    return exceptionMsg;
  }

  public String getMessage() {
    return message;
  }

  public boolean isNotOk() {
    return notOk;
  }

  public boolean isOk() {
    return ok;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setData(Data data) {
    this.data = data;
  }

  public void setExceptionMsg(String exceptionMsg) {
    this.exceptionMsg = exceptionMsg;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setNotOk(boolean notOk) {
    this.notOk = notOk;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }
}
