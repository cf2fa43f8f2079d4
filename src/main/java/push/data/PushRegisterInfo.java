/*
 * Carries the values for a push registration: SDK version, app id, package name, certificate
 * fingerprint, AAID and push token. Each is a @Field-marked private field with a plain getter and
 * setter. Nothing is validated, so strings stay null and sdkVersion stays 0 until they are set.
 */
package push.data;

import entity.Bean;
import entity.Field;

public class PushRegisterInfo implements Bean {
    @Field
    private int sdkVersion;
    @Field
    private String appId;
    @Field
    private String packageName;
    @Field
    private String certificateFingerprint;
    @Field
    private String AAID;
    @Field
    private String pushToken;

    /**
     * The accessors keep the uppercase AAID spelling as written, as getAAID and setAAID.
     */
    public String getAAID() {
        return this.AAID;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCertificateFingerprint() {
        return this.certificateFingerprint;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public int getSdkVersion() {
        return this.sdkVersion;
    }

    public void setAAID(String AAID) {
        this.AAID = AAID;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCertificateFingerprint(String certificateFingerprint) {
        this.certificateFingerprint = certificateFingerprint;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
