/*
 * Describes one template with a category, a text description and a list of TemplateItemBean
 * snapshots, plus a public tabSelected flag that sits outside the getter and setter pattern. It
 * implements Serializable, so all non-transient fields, including the list and the items in it,
 * are written out together. The Object-typed fields can only be serialized if whatever value is
 * placed in them is itself serializable, and the same holds for the list instance passed to the
 * setter.
 */
package link.zhidou.appdata.bean.convert;

import java.io.Serializable;
import java.util.List;

public class TemplateDescriptionsBean implements Serializable {
    /**
     * Public field that starts false and changes only by direct assignment, since no accessor
     * wraps it; being non-transient, it is serialized along with the data fields.
     */
    public boolean tabSelected = false;

    /**
     * Integer rather than int, so an unset category reads as null, and unboxing it into an int
     * then throws NullPointerException.
     */
    private Integer category;
    private Object createTime;
    private Object creatorId;
    private Object defaultLanguage;
    private String description;
    /**
     * Typed as Object, so an id can hold any type, and equality checks on it depend on the runtime
     * type that was stored.
     */
    private Object id;
    private Object isDefault;
    private Object modifyTime;
    private Object publish;
    private Object source;
    private List<TemplateItemBean> summaryTemplateDescriptionSnapshots;

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Object creatorId) {
        this.creatorId = creatorId;
    }

    public Object getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(Object defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Object isDefault) {
        this.isDefault = isDefault;
    }

    public Object getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Object modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Object getPublish() {
        return publish;
    }

    public void setPublish(Object publish) {
        this.publish = publish;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public List<TemplateItemBean> getSummaryTemplateDescriptionSnapshots() {
        return summaryTemplateDescriptionSnapshots;
    }

    public void setSummaryTemplateDescriptionSnapshots(List<TemplateItemBean> summaryTemplateDescriptionSnapshots) {
        this.summaryTemplateDescriptionSnapshots = summaryTemplateDescriptionSnapshots;
    }
}
