/*
 * Carries a result code, a result message and a list of hongbaoEntity records, each of which is a
 * flat set of String fields. Every method is a plain getter or setter. Nothing is validated,
 * converted or copied, so the list passed to setHongbao is the same reference that getHongbao
 * returns. Each field stays null until its setter runs.
 */
package com.dorvalin.beans.redpacket;

import java.util.List;

public class ExpiredRedPacketBean {
    /**
     * Package-private, so other classes in this package can read or replace the list directly,
     * bypassing the accessors; getHongbao returns null if nothing was ever set.
     */
    List<hongbaoEntity> hongbao;
    String resultCode;
    String resultMessage;

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public List<hongbaoEntity> getHongbao() {
        return this.hongbao;
    }

    public void setResultCode(String s) {
        this.resultCode = s;
    }

    public void setResultMessage(String s) {
        this.resultMessage = s;
    }

    public void setHongbao(List<hongbaoEntity> hongbaos) {
        this.hongbao = hongbaos;
    }

    /**
     * Static nested class, so records can be created without an enclosing bean. Every field is a
     * String, including hongbaoPrice, buyNum and hongbaoOverdueTime, so callers must parse them
     * before doing any numeric or time handling.
     */
    public static class hongbaoEntity {
        String buyNum;
        String hongbaoCondition;
        String hongbaoId;
        String hongbaoOverdueTime;
        String hongbaoPrice;
        String hongbaoType;

        public String getBuyNum() {
            return this.buyNum;
        }

        public String getHongbaoId() {
            return this.hongbaoId;
        }

        public void setBuyNum(String s) {
            this.buyNum = s;
        }

        public void setHongbaoId(String s) {
            this.hongbaoId = s;
        }

        public String getHongbaoType() {
            return this.hongbaoType;
        }

        public String getHongbaoPrice() {
            return this.hongbaoPrice;
        }

        public String getHongbaoCondition() {
            return this.hongbaoCondition;
        }

        public String getHongbaoOverdueTime() {
            return this.hongbaoOverdueTime;
        }

        public void setHongbaoType(String s) {
            this.hongbaoType = s;
        }

        public void setHongbaoPrice(String s) {
            this.hongbaoPrice = s;
        }

        public void setHongbaoCondition(String s) {
            this.hongbaoCondition = s;
        }

        public void setHongbaoOverdueTime(String s) {
            this.hongbaoOverdueTime = s;
        }
    }
}
