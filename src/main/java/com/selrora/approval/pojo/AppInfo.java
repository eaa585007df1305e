/*
 * Holds one company app entry for a list: name, package, message and two icons, with the grey icon
 * returned while the app is not enabled.
 */
package com.selrora.approval.pojo;

/**
 * 기업 어플 정보 (더보기 화면의 어플 목록)
 */
public class AppInfo {
    private int iconId;
    private int greyIconId;
    private String name;
    private String packageName;
    private Boolean enabled;
    private String message;

    public AppInfo(int index, int iconId, int greyIconId, String name, String packageName, Boolean enabled, String message) {
        this.iconId = iconId;
        this.greyIconId = greyIconId;
        this.name = name;
        this.packageName = packageName;
        this.enabled = enabled;
        this.message = message;
    }

    public boolean isEnabled() {
        // The flag is boxed, and a null flag counts as disabled.
        return Boolean.TRUE.equals(enabled);
    }

    /** 사용할 수 없는 어플은 회색 아이콘 */
    public int getIconId() {
        return isEnabled() ? iconId : greyIconId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMessage() {
        return message;
    }
}
