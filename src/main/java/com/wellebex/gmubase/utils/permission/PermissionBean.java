/*
 * Describes one runtime permission request: a main permission, two lists of extra permissions
 * asked for with it, dialog texts, flags for guiding the user to settings, and the resulting
 * status. getRequestPermissions flattens the main permission and both lists into one array, and
 * setPermissionStatus stores the outcome on each bean. That outcome is then read by
 * hasTogetherPermissionGranted and by callbacks such as MediaPermissionCallback. Beans are
 * Parcelable, with nested lists written as typed lists of the same class, and two beans are equal
 * when their permission names match.
 */
package com.wellebex.gmubase.utils.permission;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.wellebex.gmubase.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class PermissionBean implements Parcelable {
    private static final String TAG = "PermissionBean";

    private String permission;
    /**
     * Created on the first addSameGroupWeakPermission call, so it stays null until then and its
     * getter can return null.
     */
    private ArrayList<PermissionBean> sameGroupWeakPermissionList;

    /**
     * Also created on first add; a null list counts as having no entries in
     * hasTogetherPermissionGranted and getRequestPermissions.
     */
    private ArrayList<PermissionBean> togetherPermissionList;

    private String toastTitle;//弹窗提示标题
    private String toastMessage;//弹窗提示文本
    private boolean guideToSettingIfDenied = false;//拒绝后的提示引导设置
    private boolean guideToSettingIfPermanentDenied = false;//拒绝+不再询问后的提示引导设置
    private boolean userSelectGuideToSetting = false;//用户选择去权限设置
    private String gotoSettingTipMessage;//引导去设置的提示文本
    private String gotoSettingTipTitle;//引导去设置的提示标题

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_PERMANENT_DENIED})
    public @interface PermissionStatus {
    }

    /**
     * 权限已同意
     */
    public static final int PERMISSION_GRANTED = 0;

    /**
     * 权限拒绝
     */
    public static final int PERMISSION_DENIED = -1;

    /**
     * 权限永久拒绝
     */
    public static final int PERMISSION_PERMANENT_DENIED = -2;

    /**
     * Denied until a status is set.
     */
    @PermissionStatus
    private int permissionStatus = PERMISSION_DENIED;

    public PermissionBean(String permission) {
        this.permission = permission;
    }

    /**
     * The weak permission is stored as a bean of its own, with no texts and the default denied
     * status.
     */
    public PermissionBean(String permission, String weaklyPermission) {
        this.permission = permission;
        addSameGroupWeakPermission(weaklyPermission);
    }

    public PermissionBean(String permission, String toastTitle, String toastMessage) {
        this.permission = permission;
        this.toastTitle = toastTitle;
        this.toastMessage = toastMessage;
    }

    public PermissionBean(String permission, String toastTitle, String toastMessage, boolean guideToSettingIfPermanentDenied) {
        this.permission = permission;
        this.toastTitle = toastTitle;
        this.toastMessage = toastMessage;
        this.guideToSettingIfPermanentDenied = guideToSettingIfPermanentDenied;
    }

    /**
     * 查询集合中是否有指定权限，且权限已通过
     */
    public boolean hasTogetherPermissionGranted(String permission) {
        // Matching uses the exact permission name; a null list or no granted match gives false.
        if (togetherPermissionList == null) {
            return false;
        }
        for (PermissionBean bean : togetherPermissionList) {
            if (bean.getPermission().equals(permission) && bean.getPermissionStatus() == PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public String getPermission() {
        // Maps null to an empty string, so equals, hashCode and name comparisons on a bean without
        // a name don't throw.
        return permission == null ? "" : permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }


    public ArrayList<PermissionBean> getSameGroupWeakPermissionList() {
        return sameGroupWeakPermissionList;
    }

    public void addSameGroupWeakPermission(String weaklyPermission) {
        addSameGroupWeakPermission(new PermissionBean(weaklyPermission));
    }

    public String[] getRequestPermissions() {
        ArrayList<String> requestPermissionList = new ArrayList<>();
        // The main permission comes first, then the weak list, then the together list, with no
        // duplicate removal; for example, main A with weak B and together C gives [A, B, C].
        requestPermissionList.add(permission);
        if (sameGroupWeakPermissionList != null) {
            for (PermissionBean bean : sameGroupWeakPermissionList) {
                requestPermissionList.add(bean.getPermission());
            }
        }

        if (togetherPermissionList != null) {
            for (PermissionBean bean : togetherPermissionList) {
                requestPermissionList.add(bean.getPermission());
            }
        }

        return requestPermissionList.toArray(new String[]{});
    }

    /**
     * There is no duplicate check, so adding the same name twice keeps both entries; the same
     * holds for addTogetherPermission.
     */
    public void addSameGroupWeakPermission(PermissionBean sameGroupWeakPermission) {
        if (sameGroupWeakPermissionList == null) {
            sameGroupWeakPermissionList = new ArrayList<>();
        }
        LogUtils.d(TAG, permission + " addSameGroupWeakPermission: " + sameGroupWeakPermission.getPermission());
        this.sameGroupWeakPermissionList.add(sameGroupWeakPermission);

    }


    public void addTogetherPermission(String weaklyPermission) {
        addTogetherPermission(new PermissionBean(weaklyPermission));
    }

    public void addTogetherPermission(PermissionBean togetherPermission) {
        if (togetherPermissionList == null) {
            togetherPermissionList = new ArrayList<>();
        }
        LogUtils.d(TAG, permission + " addTogetherPermission: " + togetherPermission.getPermission());
        this.togetherPermissionList.add(togetherPermission);
    }

    public String getToastTitle() {
        // All text getters map null to an empty string, so dialog code can use them without null
        // checks.
        return toastTitle == null ? "" : toastTitle;
    }

    public void setToastTitle(String toastTitle) {
        this.toastTitle = toastTitle;
    }

    public String getToastMessage() {
        return toastMessage == null ? "" : toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public boolean isGuideToSettingIfPermanentDenied() {
        return guideToSettingIfPermanentDenied;
    }

    public void setGuideToSettingIfPermanentDenied(boolean guideToSettingIfPermanentDenied) {
        this.guideToSettingIfPermanentDenied = guideToSettingIfPermanentDenied;
    }

    public boolean isGuideToSettingIfDenied() {
        return guideToSettingIfDenied;
    }

    public void setGuideToSettingIfDenied(boolean guideToSettingIfDenied) {
        this.guideToSettingIfDenied = guideToSettingIfDenied;
    }

    public boolean isUserSelectGuideToSetting() {
        return userSelectGuideToSetting;
    }

    public void setUserSelectGuideToSetting(boolean userSelectGuideToSetting) {
        this.userSelectGuideToSetting = userSelectGuideToSetting;
    }

    public String getGotoSettingTipMessage() {
        return gotoSettingTipMessage == null ? "" : gotoSettingTipMessage;
    }

    public void setGotoSettingTipMessage(String gotoSettingTipMessage) {
        this.gotoSettingTipMessage = gotoSettingTipMessage;
    }

    public String getGotoSettingTipTitle() {
        return gotoSettingTipTitle == null ? "" : gotoSettingTipTitle;
    }

    public void setGotoSettingTipTitle(String gotoSettingTipTitle) {
        this.gotoSettingTipTitle = gotoSettingTipTitle;
    }

    public int getPermissionStatus() {
        return permissionStatus;
    }

    public ArrayList<PermissionBean> getTogetherPermissionList() {
        return togetherPermissionList;
    }

    // 只要权限名相同就算重复
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Status, texts and lists are ignored here, so a granted and a denied bean with the same
        // name are equal and count as duplicates in sets or in list lookups.
        PermissionBean that = (PermissionBean) o;
        return this.getPermission().equals(that.getPermission());
    }

    @Override
    public int hashCode() {
        // Hashes the same null-safe name that equals compares, which keeps the two consistent.
        return this.getPermission().hashCode();
    }

    public void setPermissionStatus(@PermissionStatus int permissionStatus) {
        LogUtils.d(TAG, permission + " setPermissionStatus: " + permissionStatus);
        this.permissionStatus = permissionStatus;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "permission='" + permission + '\'' +
                ", sameGroupWeakPermissionList=" + sameGroupWeakPermissionList +
                ", togetherPermissionList=" + togetherPermissionList +
                ", toastTitle='" + toastTitle + '\'' +
                ", toastMessage='" + toastMessage + '\'' +
                ", guideToSettingIfDenied=" + guideToSettingIfDenied +
                ", guideToSettingIfPermanentDenied=" + guideToSettingIfPermanentDenied +
                ", userSelectGuideToSetting=" + userSelectGuideToSetting +
                ", gotoSettingTipMessage='" + gotoSettingTipMessage + '\'' +
                ", gotoSettingTipTitle='" + gotoSettingTipTitle + '\'' +
                ", permissionStatus=" + permissionStatus +
                '}';
    }

    /**
     * 以下是Parcelable接口的实现方法
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match readFromParcel exactly, because a Parcel is read by position;
        // a new field has to go in the same place in both methods.
        dest.writeString(permission);
        // writeTypedList writes a marker for a null list, and createTypedArrayList reads that
        // marker back as null, so lists that were never created stay null after a round trip.
        dest.writeTypedList(sameGroupWeakPermissionList);
        dest.writeTypedList(togetherPermissionList);
        dest.writeString(toastTitle);
        dest.writeString(toastMessage);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(guideToSettingIfDenied ? (byte) 1 : 0);
        dest.writeByte(guideToSettingIfPermanentDenied ? (byte) 1 : 0);
        dest.writeByte(userSelectGuideToSetting ? (byte) 1 : 0);
        dest.writeString(gotoSettingTipMessage);
        dest.writeString(gotoSettingTipTitle);
        dest.writeInt(permissionStatus);
    }

    public void readFromParcel(Parcel in) {
        permission = in.readString();
        // Nested beans are rebuilt through CREATOR, which runs this same method for each of them.
        sameGroupWeakPermissionList = in.createTypedArrayList(CREATOR);
        togetherPermissionList = in.createTypedArrayList(CREATOR);
        toastTitle = in.readString();
        toastMessage = in.readString();
        guideToSettingIfDenied = in.readByte() != 0;
        guideToSettingIfPermanentDenied = in.readByte() != 0;
        userSelectGuideToSetting = in.readByte() != 0;
        gotoSettingTipMessage = in.readString();
        gotoSettingTipTitle = in.readString();
        permissionStatus = in.readInt();
    }

    /**
     * CREATOR builds beans through this constructor, which fills every field from the parcel.
     */
    protected PermissionBean(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };
}
