/*
 * Compact user record for display, passed between Android components either as a Parcel or through
 * Java serialization. It holds two codes for the user's kind: vdmType, which has no setter and is
 * filled from a Parcel, and utype, which can be set directly. mappedUtype reconciles them, letting
 * a nonzero utype win and otherwise translating the vdm code, and every kind check calls it. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.lanreza.vidmate.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserSummary implements Parcelable, Serializable {
    /**
     * Codes in the vdm numbering. mappedUtype translates each one into the UTYPE_ values below,
     * which use a different numbering.
     */
    private static final int VDM_NORMAL = 0;
    private static final int VDM_SUPER = 1;
    private static final int VDM_RED_USER = 2;
    private static final int VDM_PULL_USER = 3;
    private static final int VDM_VIRTUAL_USER = 4;
    private static final int VDM_OFFICAL_USER = 5;
    private static final int VDM_NORAML_VSTAR_USER = 6;


    private static final int UTYPE_NORMAL = 0;
    private static final int UTYPE_OFFICAL_USER = 1;
    private static final int UTYPE_VIRTUAL_USER = 2;
    private static final int UTYPE_NORAML_VSTAR_USER = 3;
    private static final int UTYPE_RED_USER = 4;
    private static final int UTYPE_ORIGNAZATION_VSTAR_USER = 5;//组织认证vstar
    private static final int UTYPE_PULL_USER = 6;//拉新用户

    private static final int VDM_ORIGNAZATION_VSTAR_USER = 7;//组织认证vstar

    /**
     * Target of VDM_SUPER. isVDMSuper compares the mapped value against it.
     */
    private static final int UTYPE_SUPER = 100;


    /**
     * Here vdmType and utype are both still 0, so the mapping returns 0 and nothing changes. The
     * kind is set later through setUtype or a Parcel.
     */
    public UserSummary() {
        //映射
        this.utype = mappedUtype(vdmType);
    }

    // Maps a server vdm type to the matching utype value.
    private int mappedUtype(int vdm) {
        if (utype != 0) {
            //如果具有显式的具备utype，那么直接返回utype;
            return utype;
        }
        // Worked values: vdm 1 gives 100, vdm 2 gives 4, vdm 3 gives 6 and vdm 7 gives 5. Any code
        // not listed, such as 9, passes through unchanged.
        if (vdm == VDM_NORMAL) {
            return UTYPE_NORMAL;
        } else if (vdm == VDM_OFFICAL_USER) {
            return UTYPE_OFFICAL_USER;
        } else if (vdm == VDM_VIRTUAL_USER) {
            return UTYPE_VIRTUAL_USER;
        } else if (vdm == VDM_NORAML_VSTAR_USER) {
            return UTYPE_NORAML_VSTAR_USER;
        } else if (vdm == VDM_RED_USER) {
            return UTYPE_RED_USER;
        } else if (vdm == VDM_ORIGNAZATION_VSTAR_USER) {
            return UTYPE_ORIGNAZATION_VSTAR_USER;
        } else if (vdm == VDM_PULL_USER) {
            return UTYPE_PULL_USER;
        } else if (vdm == VDM_SUPER) {
            return UTYPE_SUPER;
        } else {
            return vdm;
        }
    }

    /**
     * Byte value that counts as false for fromWeLike, matching the 0 that writeToParcel writes for
     * false.
     */
    private final int NONE = 0;
    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. A nonzero stored utype is kept; otherwise it is replaced
     * by the mapping of vdmType, so utype 0 with vdmType 5 becomes 1.
     */
    protected UserSummary(Parcel in) {
        this.fromWeLike = false;
        id = in.readString();
        avatarUrl = in.readString();
        nickName = in.readString();
        sex = in.readInt();
        follow = in.readByte() != 0;
        vip = in.readInt();
        followedUsersCount = in.readInt();
        vdmType = in.readInt();
        utype = in.readInt();
        utype = mappedUtype(vdmType);

        fromWeLike = in.readByte() != NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatarUrl);
        dest.writeString(nickName);
        dest.writeInt(sex);
        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeInt(vip);
        dest.writeInt(followedUsersCount);
        dest.writeInt(vdmType);
        // Writes the stored field rather than getUtype, so a 0 here is remapped from vdmType when
        // the Parcel is read back.
        dest.writeInt(utype);
        dest.writeByte((byte) (fromWeLike ? 1 : 0));

    }

    /**
     * Android uses this to rebuild single instances and arrays when unparceling, and it must stay
     * a public static field named CREATOR.
     */
    public static final Creator<UserSummary> CREATOR = new Creator<UserSummary>() {
        @Override
        public UserSummary createFromParcel(Parcel in) {
            return new UserSummary(in);
        }

        @Override
        public UserSummary[] newArray(int size) {
            return new UserSummary[size];
        }
    };

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    private String id;
    private String avatarUrl;
    private String nickName;
    private int sex;
    private boolean follow;
    private int vip;
    private int followedUsersCount;
    private int vdmType;
    private int utype ;
    private boolean fromWeLike = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    public void setAvatar(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public int getSexual() {
        return sex;
    }

    public void setSexual(int sex) {
        this.sex = sex;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFromWeLike() {
        return fromWeLike;
    }

    public void setFromWeLike(boolean fromWeLike) {
        this.fromWeLike = fromWeLike;
    }

    public int getFollowedUsersCount() {
        return followedUsersCount;
    }

    public void setFollowedUsersCount(int followedUsersCount) {
        this.followedUsersCount = followedUsersCount;
    }

    /**
     * Reports the mapped kind rather than the stored field. With utype 0 and vdmType 2 it returns
     * 4, while a nonzero utype is returned as set.
     */
    public int getUtype() {
        return mappedUtype(vdmType);
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public boolean isVDMSuper() {
        return mappedUtype(vdmType) == UTYPE_SUPER;
    }

    public boolean isRedUser() {
        return mappedUtype(vdmType) == UTYPE_RED_USER;
    }

    /**
     * True for mapped value 1 or 5, for example vdmType 5 or 7 when utype is 0.
     */
    public boolean isBuleUser() {
        return mappedUtype(vdmType) == UTYPE_OFFICAL_USER || mappedUtype(vdmType) == UTYPE_ORIGNAZATION_VSTAR_USER;
    }

    /**
     * Overwrites this instance with fixed sample values and returns it for chaining. vdmType and
     * utype are left untouched, so the kind stays whatever the object already had.
     */
    public UserSummary makeFakeData() {

        this.setId("24364106");
        this.setAvatar("http://img.sample-cdn.example/s/vmt/g/ugc/user/avatar/41/06/24364106.jpg?t=1527850210&gyunoplist=,3,webp;3,80x80");
        this.setFollow(false);
        this.setNickname("Sample User");
        this.setSexual(1);
        this.setVip(0);
        this.setFollowedUsersCount(10);
        this.setFromWeLike(false);
        return this;
    }
}
