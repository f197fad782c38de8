/*
 * Holds one template item in public fields and splits its comma-separated keywords text into a
 * list on demand; the selected and lastSelected flags sit beside the data and are serialized with
 * it.
 */
package link.zhidou.appdata.bean.convert;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TemplateItemBean implements Serializable {
    public int id = 0;
    public String language = null;
    public String name = null;
    public String image = null;
    public String keywords = null;
    public boolean selected = false;  // 在客户端显示时，是否处于被选中的状态（默认未被选中）
    public boolean lastSelected = false;

    public TemplateItemBean() {
    }

    /**
     * Uses StringTokenizer on commas, which skips empty tokens, so "a,,b" gives [a, b] while "a,
     * b" keeps the space as [a,  b]; a null keywords makes the tokenizer constructor throw
     * NullPointerException.
     */
    public List<String> allKeywords() {
        List<String> keywordList = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(keywords, ",");
        while (tokenizer.hasMoreTokens()) {
            keywordList.add(tokenizer.nextToken());
        }
        return keywordList;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves lastSelected out of the text, so two items differing only in that flag print the
        // same.
        return "TemplateItemBean{" +
                "id=" + id +
                ", language='" + language + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", keywords='" + keywords + '\'' +
                ", selected=" + selected +
                '}';
    }
}
