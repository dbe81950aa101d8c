/*
 * Holds one user's profile as Gson parses it from JSON, and is Serializable so the whole object
 * can travel through Java serialization. Nearly every member is a plain accessor. getId is the
 * first exception: it reconciles a string id with a numeric one. convertToSummary is the second:
 * it copies the fields needed for display into a smaller UserSummary. Nested InterestsBean entries
 * are parsed from the interests array of the same JSON.
 */
package com.lanreza.vidmate.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    /**
     * Fixed version for Java serialization. Keep it unchanged while the field layout stays
     * compatible, or previously written streams will fail to read back.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private String strID;
    @SerializedName("oldid")
    private int id = 0;
    @SerializedName("registerDate")
    private long registerDate;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName(value = "certify_tag")
    private String certifyInfo;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("sex")
    private int sex;
    @SerializedName("blocked")
    private boolean blocked;//现在代表是否被拉黑
    @SerializedName("block")
    private boolean block;
    @SerializedName("likedCount")
    private int likedCount;
    @SerializedName("followUsersCount")
    private int followUsersCount;
    @SerializedName("followedUsersCount")
    private int followedUsersCount;
    @SerializedName("finishLevel")
    private int finishLevel;
    /**
     * follow, followed, phone and nationCode have no annotation. The key Gson matches for them
     * follows the naming policy of the Gson instance doing the parsing.
     */
    private boolean follow;
    private boolean followed;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("changeNameCount")
    private int changeNameCount;
    @SerializedName("vip")
    private int vip;
    @SerializedName("userLevel")
    private int userLevel;
    @SerializedName("curLevel")
    private int curLevel;
    @SerializedName("postsCount")
    private int postsCount;
    @SerializedName("likePostsCount")
    private int likePostsCount;
    @SerializedName("allowUpdateNickName")
    private boolean allowUpdateNickName;
    @SerializedName("la")
    private String la;
    @SerializedName("nextUpdateNickNameDate")
    private long nextUpdateNickNameDate;
    @SerializedName("status")
    private int status;
    @SerializedName("userhonors")
    private List<?> userhonors;
    @SerializedName("interests")
    private List<InterestsBean> interests;

    @SerializedName("type")
    private int type;

    @SerializedName("sexUpdateCount")
    private int sexUpdateCount;
    @SerializedName("allowUpdateSex")
    private boolean allowUpdateSex;

    @SerializedName("firstLogin")
    private boolean firstLogin;

    @SerializedName("honorLevel")
    private int honorLevel;

    @SerializedName("nextUpdateNickNameTimestamp")
    private long nextUpdateNickNameTimestamp;

    private String phone;

    private String nationCode;


    /**
     * convertToSummary copies this value straight into the UserSummary, where a nonzero value
     * overrides the mapping from the vdm type.
     */
    @SerializedName("utype")
    private int utype;


    public String getCertifyInfo() {
        return certifyInfo;
    }

    public void setCertifyInfo(String certifyInfo) {
        this.certifyInfo = certifyInfo;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getNextUpdateNickNameTimestamp() {
        return nextUpdateNickNameTimestamp;
    }

    public void setNextUpdateNickNameTimestamp(long nextUpdateNickNameTimestamp) {
        this.nextUpdateNickNameTimestamp = nextUpdateNickNameTimestamp;
    }

    public int getHonorLevel() {
        return honorLevel;
    }

    public void setHonorLevel(int honorLevel) {
        this.honorLevel = honorLevel;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isAllowUpdateSex() {
        return allowUpdateSex;
    }

    public void setAllowUpdateSex(boolean allowUpdateSex) {
        this.allowUpdateSex = allowUpdateSex;
    }

    public int getSexUpdateCount() {
        return sexUpdateCount;
    }

    public void setSexUpdateCount(int sexUpdateCount) {
        this.sexUpdateCount = sexUpdateCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurLevel() {
        return curLevel;
    }

    public void setCurLevel(int curLevel) {
        this.curLevel = curLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public int getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    /**
     * Resolves the id in two steps: a non-empty strID wins, otherwise the numeric id is turned
     * into text, with 0 treated as no id. For example, strID null with id 123 gives "123", and
     * strID "abc" gives "abc" whatever id holds. When both are unset the result is an empty
     * string, never null.
     */
    public String getId() {
        if (TextUtils.isEmpty(strID)) {
            return id == 0 ? "" : String.valueOf(id);
        } else {
            return strID;
        }
    }

    /**
     * Writes strID only. Because getId prefers strID, any non-empty value here hides the numeric
     * id, while null or an empty string lets it show through again.
     */
    public void setId(String id) {
        this.strID = id;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    //用户关注的人数
    public int getFollowedUsersCount() {
        return followedUsersCount;
    }

    public void setFollowedUsersCount(int followedUsersCount) {
        this.followedUsersCount = followedUsersCount;
    }

    public int getChangeNameCount() {
        return changeNameCount;
    }

    public void setChangeNameCount(int changeNameCount) {
        this.changeNameCount = changeNameCount;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public boolean isAllowUpdateNickName() {
        return allowUpdateNickName;
    }

    public void setAllowUpdateNickName(boolean allowUpdateNickName) {
        this.allowUpdateNickName = allowUpdateNickName;
    }

    public int getFinishLevel() {
        return finishLevel;
    }

    public void setFinishLevel(int finishLevel) {
        this.finishLevel = finishLevel;
    }

    public String getLa() {
        return la;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public int getFollowUsersCount() {
        return followUsersCount;
    }

    public void setFollowUsersCount(int followUsersCount) {
        this.followUsersCount = followUsersCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getLikePostsCount() {
        return likePostsCount;
    }

    public void setLikePostsCount(int likePostsCount) {
        this.likePostsCount = likePostsCount;
    }

    public long getNextUpdateNickNameDate() {
        return nextUpdateNickNameDate;
    }

    public void setNextUpdateNickNameDate(long nextUpdateNickNameDate) {
        this.nextUpdateNickNameDate = nextUpdateNickNameDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<?> getUserhonors() {
        return userhonors;
    }

    public void setUserhonors(List<?> userhonors) {
        this.userhonors = userhonors;
    }

    public List<InterestsBean> getInterests() {
        return interests;
    }

    public void setInterests(List<InterestsBean> interests) {
        this.interests = interests;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    /**
     * Builds a fresh UserSummary from nine values. fromWeLike comes from the argument and the rest
     * from this object's getters, so the id goes through getId's fallback. Post, like and level
     * counts are not carried over.
     */
    public UserSummary convertToSummary(boolean fromWeLike) {

        UserSummary userSummary = new UserSummary();
        userSummary.setFromWeLike(fromWeLike);
        userSummary.setVip(getVip());
        userSummary.setId(getId());
        userSummary.setSexual(getSex());
        userSummary.setNickname(getNickName());
        userSummary.setFollow(isFollow());
        userSummary.setAvatar(getAvatarUrl());
        // The new summary's vdmType stays 0, so its getUtype returns this value unchanged: a
        // nonzero value wins outright, and 0 maps back to 0.
        userSummary.setUtype(getUtype());
        userSummary.setFollowedUsersCount(getFollowedUsersCount());
        return userSummary;
    }

    /**
     * One interest label from the interests array. It is Serializable too, so a UserInfo holding a
     * list of these can be serialized whole. Its id is a plain int with no string fallback.
     */
    public static class InterestsBean implements Serializable {
        /**
         * isDefault : 0
         * labelOrder : 0
         * icon :
         * name : Comedy
         * id : 431
         * subset : []
         */

        @SerializedName("isDefault")
        private int isDefault;
        @SerializedName("labelOrder")
        private int labelOrder;
        @SerializedName("icon")
        private String icon;
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private int id;
        @SerializedName("subset")
        private List<?> subset;

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getLabelOrder() {
            return labelOrder;
        }

        public void setLabelOrder(int labelOrder) {
            this.labelOrder = labelOrder;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<?> getSubset() {
            return subset;
        }

        public void setSubset(List<?> subset) {
            this.subset = subset;
        }
    }
}
