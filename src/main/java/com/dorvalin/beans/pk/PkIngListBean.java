/*
 * Holds one result code, one result message and a list of mypkListEntity records. Each record
 * describes a pairing with a left and a right side (mobile, avatar, nickname), plus order id,
 * status, qi, goods name, code, code_type and winner nickname. Everything is stored as text with
 * plain getters and setters and no checks or conversion, so callers parse any numbers. Both the
 * outer class and the nested record are Serializable, so the whole bean, list included, can go
 * through Java serialization as long as the List implementation is serializable too.
 */
package com.dorvalin.beans.pk;

import java.io.Serializable;
import java.util.List;

public class PkIngListBean implements Serializable {

    /**
     * Package-private fields with no initializer, so each is null until its setter runs or code in
     * the same package assigns it directly.
     */
    String resultCode;
    String resultMessage;
    /**
     * Null, not empty, until setMypkList is called. The getter returns the list object itself, so
     * changes made through it show up in this bean.
     */
    List<mypkListEntity> mypkList;

    public List<mypkListEntity> getMypkList() {
        return mypkList;
    }

    public void setMypkList(List<mypkListEntity> mypkList) {
        this.mypkList = mypkList;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Distinct from the same-named nested classes in PkLoseListBean and PkWinListBean, so a list
     * of one cannot be set on another even though the fields match.
     */
    public static class mypkListEntity implements Serializable{

        String pkorderid;
        String status;
        String qi;
        String pk_goods_name;
        /**
         * The left_* and right_* fields come in matching triples (mobile, avatar, nickname). Each
         * has its own setter, so one side can be filled while the other stays null.
         */
        String left_mobile;
        String left_avatar;
        String right_mobile;
        String right_avatar;
        String left_nickname;
        String right_nickname;
        String code_type;
        String code;
        String win_user_nickname;

        public String getPkorderid() {
            return pkorderid;
        }

        public String getStatus() {
            return status;
        }

        public String getQi() {
            return qi;
        }

        public String getPk_goods_name() {
            return pk_goods_name;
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


        public void setPkorderid(String pkorderid) {
            this.pkorderid = pkorderid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setQi(String qi) {
            this.qi = qi;
        }

        public void setPk_goods_name(String pk_goods_name) {
            this.pk_goods_name = pk_goods_name;
        }

        public void setLeft_mobile(String left_mobile) {
            this.left_mobile = left_mobile;
        }

        public void setLeft_avatar(String left_avatar) {
            this.left_avatar = left_avatar;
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

        public void setRight_mobile(String right_mobile) {
            this.right_mobile = right_mobile;
        }

        public void setRight_avatar(String right_avatar) {
            this.right_avatar = right_avatar;
        }


        public String getCode_type() {
            return code_type;
        }

        public String getCode() {
            return code;
        }

        public String getWin_user_nickname() {
            return win_user_nickname;
        }

        public void setCode_type(String code_type) {
            this.code_type = code_type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setWin_user_nickname(String win_user_nickname) {
            this.win_user_nickname = win_user_nickname;
        }
    }
}
