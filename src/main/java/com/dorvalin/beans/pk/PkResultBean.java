/*
 * Bundles a result code and message with one pkGoodsDataEntity and a list of pkResultListEntity
 * records. pkGoodsDataEntity holds a goods id, name, price, num, pic, canyurenshu, pknum, status
 * and create_time. Each pkResultListEntity holds an id, qi, winner id, winner nickname, avatar,
 * kaijiang_time, win_code and code_type. Every leaf value, prices and times included, is kept as
 * text with no parsing or checks, and all fields start null. Unlike the list beans, none of these
 * three classes implements Serializable, so Java serialization of this bean throws
 * NotSerializableException.
 */
package com.dorvalin.beans.pk;

import java.util.List;

public class PkResultBean {

    String resultCode;
    String resultMessage;
    /**
     * Null until setPkGoodsData runs. The getter hands back that same object, so callers must
     * check for null before reading its fields.
     */
    pkGoodsDataEntity pkGoodsData;
    /**
     * Returned by reference from getPkResultList and null until set, so an empty list and a
     * missing list are different states here.
     */
    List<pkResultListEntity> pkResultList;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public pkGoodsDataEntity getPkGoodsData() {
        return pkGoodsData;
    }

    public List<pkResultListEntity> getPkResultList() {
        return pkResultList;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setPkGoodsData(pkGoodsDataEntity pkGoodsData) {
        this.pkGoodsData = pkGoodsData;
    }

    public void setPkResultList(List<pkResultListEntity> pkResultList) {
        this.pkResultList = pkResultList;
    }

    /**
     * Same field set as StartPkBean.pkGoodsDataEntity but a separate type, so an instance of one
     * cannot be passed where the other is expected.
     */
    public static class pkGoodsDataEntity {

        String create_time;
        String pknum;
        String name;
        String canyurenshu;
        /**
         * price, num, canyurenshu and pknum are strings. Any arithmetic on them needs parsing by
         * the caller, and null or non-numeric text fails there, not here.
         */
        String price;
        String num;
        String id;
        String status;
        String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getPic() {
            return pic;
        }

        public String getCanyurenshu() {
            return canyurenshu;
        }

        public String getPknum() {
            return pknum;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setCanyurenshu(String canyurenshu) {
            this.canyurenshu = canyurenshu;
        }

        public void setPknum(String pknum) {
            this.pknum = pknum;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * One entry per result. win_user_id, win_user_nickname and avatar are set independently, so
     * nothing here keeps them consistent with each other.
     */
    public static class pkResultListEntity {

        String avatar;
        String id;
        String qi;
        String win_user_id;
        String kaijiang_time;
        String win_user_nickname;
        String win_code;
        String code_type;

        public String getId() {
            return id;
        }

        public String getQi() {
            return qi;
        }

        public String getKaijiang_time() {
            return kaijiang_time;
        }

        public String getWin_user_nickname() {
            return win_user_nickname;
        }

        public String getWin_user_id() {
            return win_user_id;
        }

        public String getWin_code() {
            return win_code;
        }

        public String getCode_type() {
            return code_type;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setQi(String qi) {
            this.qi = qi;
        }

        public void setKaijiang_time(String kaijiang_time) {
            this.kaijiang_time = kaijiang_time;
        }

        public void setWin_user_nickname(String win_user_nickname) {
            this.win_user_nickname = win_user_nickname;
        }

        public void setWin_user_id(String win_user_id) {
            this.win_user_id = win_user_id;
        }

        public void setWin_code(String win_code) {
            this.win_code = win_code;
        }

        public void setCode_type(String code_type) {
            this.code_type = code_type;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
