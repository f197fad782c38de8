/*
 * Stores five independent upload values behind plain accessors, none derived from another;
 * storageLocation reads 0 and the strings null until their setters run.
 */
package link.zhidou.appdata.bean.convert;

import androidx.annotation.NonNull;

/**
 * 上传所需token的相关信息
 */
public class UploadTokenBean {

    private String token;
    private String bucket;
    private String domain;
    private String key;
    private int storageLocation;

    public String getBucket() {
        return bucket;
    }

    public String getDomain() {
        return domain;
    }

    public String getKey() {
        return key;
    }

    public int getStorageLocation() {
        return storageLocation;
    }

    public String getToken() {
        return token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStorageLocation(int storageLocation) {
        this.storageLocation = storageLocation;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a one-line text of all five fields, placing storageLocation between bucket and
        // domain and printing unset strings as null.
        return "UploadTokenBean{" +
                "token='" + token + '\'' +
                ", bucket='" + bucket + '\'' +
                ", storageLocation=" + storageLocation +
                ", domain='" + domain + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
