/*
 * Describes a stored file record with its id, key, bucket, url, checksum, size, source, storage
 * location, name, type and timestamps. Each accessor reads or writes one field. The privacy flag
 * is a single primitive boolean reached through two getter names and two setter names, one pair
 * using the Boolean wrapper.
 */
package link.zhidou.appdata.bean.convert;

public class FileOnlineInfoBean {

    private String id;
    private String key;
    private String bucket;
    private String url;
    private String fileMd5;
    /**
     * A long, so values above Integer.MAX_VALUE fit.
     */
    private long fileSize;
    private int source;
    private int sourceId;
    /**
     * Primitive, so it defaults to false and can never hold null.
     */
    private boolean isPrivate;
    private int storageLocation;
    private String fileName;
    private String type;
    private String createTime;
    private String modifyTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
    /**
     * Boxes the primitive, so the returned Boolean is never null.
     */
    public Boolean getIsPrivate() {
        return isPrivate;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setIsPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public int getStorageLocation() {
        return storageLocation;
    }

    public void setStorageLocation(int storageLocation) {
        this.storageLocation = storageLocation;
    }
 /**
  * Same value as getIsPrivate, returned as a primitive.
  */
 public boolean getPrivate() {
        return isPrivate;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
