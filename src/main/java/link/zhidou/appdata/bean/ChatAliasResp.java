/*
 * Holds the single string q from a chat alias response; it does not extend BaseResp.
 */
package link.zhidou.appdata.bean;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class ChatAliasResp {
  public String q;

  public String getQ() {
    return q;
  }

  public void setQ(String q) {
    this.q = q;
  }

}
