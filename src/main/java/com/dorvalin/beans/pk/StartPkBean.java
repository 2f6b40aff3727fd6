/*
 * Groups the data of one response: a result code and message, one kaiJiangJieGuoEntity with a
 * win_code and code_type, one pkGoodsDataEntity describing goods, and a list of pkListEntity
 * pairings with left and right mobile, avatar and nickname. All fields are package-private with no
 * initializer, so anything not set reads as null, including the nested objects themselves. No
 * class here converts or checks values, and none implements Serializable.
 */
package com.dorvalin.beans.pk;

import java.util.List;

public class StartPkBean {

    /**
     * Null until setKaiJiangJieGuo runs. Callers reading win_code through it must check this
     * object first, since the setters are independent and it can be absent while pkList is filled.
     */
    kaiJiangJieGuoEntity kaiJiangJieGuo;
    /**
     * resultCode and resultMessage stay null until set; nothing here links them to whether the
     * other fields were filled.
     */
    String resultCode;
    String resultMessage;
    pkGoodsDataEntity pkGoodsData;
    /**
     * Returned as the same list object by getPkList; it is null, not empty, when never set.
     */
    List<pkListEntity> pkList;

    public kaiJiangJieGuoEntity getKaiJiangJieGuo() {
        return kaiJiangJieGuo;
    }

    public void setKaiJiangJieGuo(kaiJiangJieGuoEntity kaiJiangJieGuo) {
        this.kaiJiangJieGuo = kaiJiangJieGuo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public pkGoodsDataEntity getPkGoodsData() {
        return pkGoodsData;
    }

    public List<pkListEntity> getPkList() {
        return pkList;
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

    public void setPkList(List<pkListEntity> pkList) {
        this.pkList = pkList;
    }

    /**
     * Holds only win_code and code_type, the same pair found in PkResultBean.pkResultListEntity,
     * but as its own type.
     */
    public static class kaiJiangJieGuoEntity {

        String win_code;
        String code_type;

        public String getWin_code() {
            return win_code;
        }

        public String getCode_type() {
            return code_type;
        }

        public void setWin_code(String win_code) {
            this.win_code = win_code;
        }

        public void setCode_type(String code_type) {
            this.code_type = code_type;
        }
    }

    /**
     * A pairing record without status, qi or code. Each of the six side fields has its own setter,
     * so one side can be filled and the other left null.
     */
    public static class pkListEntity {

        String pkorderid;
        String left_mobile;
        String right_mobile;
        String left_avatar;
        String right_avatar;
        String left_nickname;
        String right_nickname;

        public void setPkorderid(String pkorderid) {
            this.pkorderid = pkorderid;
        }

        public String getLeft_nickname() {
            return left_nickname;
        }

        public String getRight_nickname() {
            return right_nickname;
        }

        public void setLeft_nickname(String left_nickname) {
            this.left_nickname = left_nickname;
        }

        public void setRight_nickname(String right_nickname) {
            this.right_nickname = right_nickname;
        }

        public void setLeft_mobile(String left_mobile) {
            this.left_mobile = left_mobile;
        }

        public void setLeft_avatar(String left_avatar) {
            this.left_avatar = left_avatar;
        }


        public void setRight_mobile(String right_mobile) {
            this.right_mobile = right_mobile;
        }

        public void setRight_avatar(String right_avatar) {
            this.right_avatar = right_avatar;
        }

        public String getPkorderid() {
            return pkorderid;
        }

        public String getLeft_mobile() {
            return left_mobile;
        }

        public String getLeft_avatar() {
            return left_avatar;
        }

        public String getRight_mobile() {
            return right_mobile;
        }

        public String getRight_avatar() {
            return right_avatar;
        }
    }

    /**
     * Field for field the same as PkResultBean.pkGoodsDataEntity, yet a separate type, so values
     * have to be copied across by hand when one is built from the other.
     */
    public static class pkGoodsDataEntity {

        String id;
        String name;
        /**
         * price, num, canyurenshu, pknum and create_time are raw text. Parsing them, and handling
         * null or malformed values, is up to the caller.
         */
        String price;
        String num;
        String pic;
        String canyurenshu;
        String pknum;
        String status;
        String create_time;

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
}
